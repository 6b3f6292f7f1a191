package ca.bralevo.net;

/**
 * The commands a client sends to the toolkit's TLS server: the first word of a request line.
 * Client-only ops (PROPERTIES, SET_ENV, GET_ENV, SHOW) are handled by the client and never sent.
 */
public class ServerOps {
   public static final String CAN_EXECUTE                = "CAN_EXECUTE";
   public static final String CAN_READ                   = "CAN_READ";
   public static final String CAN_WRITE                  = "CAN_WRITE";
   public static final String COPY_FILE                  = "COPY_FILE";
   public static final String COPY_FILE_TO_DIR           = "COPY_FILE_TO_DIR";
   public static final String DELETE                     = "DELETE";
   public static final String EXEC                       = "EXEC";
   public static final String EXISTS                     = "EXISTS";
   public static final String GET_ALL                    = "GET_ALL";
   public static final String GET_DIR_SIZE               = "GET_DIR_SIZE";
   public static final String GET_DOS_FILE_ATTRIBUTES    = "GET_DOS_FILE_ATTRIBUTES";
   public static final String GET_ENV                    = "GET_ENV";
   public static final String GET_FILE                   = "GET_FILE";
   public static final String GET_FILE_SIZE              = "GET_FILE_SIZE";
   public static final String GET_NEXT_DIRECTORY_NAME    = "GET_NEXT_DIRECTORY_NAME";
   public static final String GET_NEXT_FILE_NAME         = "GET_NEXT_FILE_NAME";
   public static final String GET_PLATFORM               = "GET_PLATFORM";
   public static final String GET_POSIX_FILE_PERMISSIONS = "GET_POSIX_FILE_PERMISSIONS";
   public static final String GET_POSIX_GROUP            = "GET_POSIX_GROUP";
   public static final String GET_POSIX_GROUPS           = "GET_POSIX_GROUPS";
   public static final String GET_POSIX_OWNER            = "GET_POSIX_OWNER";
   public static final String GET_POSIX_USERS            = "GET_POSIX_USERS";
   public static final String GET_ROOTS                  = "GET_ROOTS";
   public static final String GET_SCREENSHOT             = "GET_SCREENSHOT";
   public static final String GET_TEXT                   = "GET_TEXT";
   public static final String GET_USABLE                 = "GET_USABLE";
   public static final String GET_USERS_DATA             = "GET_USERS_DATA";
   public static final String HELP                       = "HELP";
   public static final String IS_DIR                     = "IS_DIR";
   public static final String IS_FILE                    = "IS_FILE";
   public static final String IS_HEADLESS                = "IS_HEADLESS";
   public static final String LIST_ALL                   = "LIST_ALL";
   public static final String LIST_DIRS                  = "LIST_DIRS";
   public static final String LIST_FILES                 = "LIST_FILES";
   public static final String LIST_ITEM                  = "LIST_ITEM";
   public static final String LIST_NEWEST_DIRECTORY      = "LIST_NEWEST_DIRECTORY";
   public static final String LIST_NEWEST_FILE           = "LIST_NEWEST_FILE";
   public static final String LIST_OLDEST_DIRECTORY      = "LIST_OLDEST_DIRECTORY";
   public static final String LIST_OLDEST_FILE           = "LIST_OLDEST_FILE";
   public static final String MKDIRS                     = "MKDIRS";
   public static final String MOUSE_CLICK                = "MOUSE_CLICK";
   public static final String MOUSE_DOWN                 = "MOUSE_DOWN";
   public static final String MOUSE_MOVE                 = "MOUSE_MOVE";
   public static final String MOUSE_UP                   = "MOUSE_UP";
   public static final String MOUSE_WHEEL                = "MOUSE_WHEEL";
   public static final String PROPERTIES                 = "PROPERTIES";
   public static final String PUT_DIRECTORY              = "PUT_DIRECTORY";
   public static final String PUT_FILE                   = "PUT_FILE";
   public static final String RENAME                     = "RENAME";
   public static final String SET_DOS_FILE_ATTRIBUTES    = "SET_DOS_FILE_ATTRIBUTES";
   public static final String SET_ENV                    = "SET_ENV";
   public static final String SET_POSIX_FILE_PERMISSIONS = "SET_POSIX_FILE_PERMISSIONS";
   public static final String SET_POSIX_GROUP            = "SET_POSIX_GROUP";
   public static final String SET_POSIX_OWNER            = "SET_POSIX_OWNER";
   public static final String SHOW                       = "SHOW";
   public static final String SHUTDOWN                   = "SHUTDOWN";
   public static final String SPAWN                      = "SPAWN";
   public static final String STATUS                     = "STATUS";
}
