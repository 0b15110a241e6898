// Stand-in for the device's camera barcode scanner (a camera and a scanner app/library, neither
// available here). A scan "reads" the next text queued with queueResult (by the start command or
// a test); with nothing queued the scan ends as cancelled, as when the user backs out.
package scanner;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class BarcodeScanner {
    public interface Listener {
        void onScanned(String text);

        void onCancelled();
    }

    private static final Queue<String> RESULTS = new ConcurrentLinkedQueue<>();

    private BarcodeScanner() {
    }

    public static void queueResult(String text) {
        RESULTS.add(text);
    }

    public static void scan(Listener listener) {
        String text = RESULTS.poll();
        if (text != null) {
            listener.onScanned(text);
        } else {
            listener.onCancelled();
        }
    }
}
