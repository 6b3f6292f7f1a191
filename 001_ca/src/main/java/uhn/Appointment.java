/*
 * Groups participant identities with an appointment date and a duration, all package-visible.
 */
package uhn;

import java.util.ArrayList;
import java.util.List;

public class Appointment
{
	List<Identity> participants = new ArrayList<>();
	AppointmentDate date;
	Duration duration;
}
