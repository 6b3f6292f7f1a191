/*
 * Starts a Spring Boot application with this class as its source and, once the context is ready,
 * prints the name of every bean definition to standard output, one per line in sorted order. main
 * hands the arguments to SpringApplicationBuilder, and Spring then calls run with the same
 * arguments, using the context injected into appContext.
 */
package app;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationContext;

@SpringBootApplication
@EnableAutoConfiguration
public
class Login implements CommandLineRunner
{
    @Autowired
    private ApplicationContext appContext;

    public static
    void main(String[] args)
    {
        SpringApplicationBuilder builder = new SpringApplicationBuilder(Login.class);
        builder.run(args);
    }

    public
    void run(String... args) throws Exception
    {
            /* BEGIN:  This prints out all the bean definition names, sorted. */
        String[] beanDefinitionNames = appContext.getBeanDefinitionNames();

        // Natural String order, so names compare case-sensitively.
        Arrays.sort(beanDefinitionNames);

        for (String beanDefinitionName : beanDefinitionNames)
        {
            System.out.println(beanDefinitionName);
        }
                /* END:  This prints out all the bean definition names, sorted. */
    }
}
