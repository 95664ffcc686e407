package is.shelf.tools;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	 /**
	  * Copies in 1024-byte chunks until read returns -1. A failed read or write ends the copy with
	  * an unchecked exception, and neither stream is flushed or closed.
	  */
	 public static void CopyStream(InputStream is, OutputStream os)
     {
         try
         {
             final int buffer_size=1024;
             byte[] bytes=new byte[buffer_size];
             for(;;)
             {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
             }
         }
         catch(Exception ex){ throw new RuntimeException(ex); }
     }
}
