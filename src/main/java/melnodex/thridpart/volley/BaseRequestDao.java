/*
 * Contract for cancelling a request identified by an integer code.
 */
package melnodex.thridpart.volley;

public interface BaseRequestDao { 
    void cancelRequestCode(int requestCode);
}
