package start;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppStart {
  public static void main(String[] a) { org.junit.runner.Result r = JUnitCore.runClasses(AppStart.class); System.out.println(r.getFailures()); System.exit(r.wasSuccessful() ? 0 : 1); }
  @Test public void run() throws Exception {
    java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
    String l; while ((l = r.readLine()) != null) System.out.println("GOT " + l);
  }
}
