package de.drarito.quizduellimersten.util.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import de.drarito.quizduellimersten.util.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import microsoft.aspnet.signalr.client.Connection;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.Credentials;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.http.Request;

import org.java_websocket.exceptions.WebsocketNotConnectedException;

/**
 * Holds one SignalR connection for the app; incoming messages reach registered listeners as JSON
 * text.
 */
public class NetworkManager implements Logger
{
    public static final String TAG = NetworkManager.class.getSimpleName ();
    private static final String CONNECTION_URL = System.getProperty ( "events.url", "https://qd-prod.backend.example/events" );
    public static final int RECONNECT_DELAY_MILLIS = 5000;

    public interface OnNetworkEventListener
    {
        void onNetworkEvent ( String data );
    }

    private Connection mConnection;
    // Listeners are added and removed on the UI thread while messages are delivered on the
    // connection's thread, so the list is copied on each change.
    private List<OnNetworkEventListener> mListeners = new CopyOnWriteArrayList<OnNetworkEventListener> ();

    private static NetworkManager sInstance;
    // Boolean to differ between manual, internal disconnect
    // and internal exceptions (server sided e.g.)
    private boolean mIsPendingDisconnect;

    public static NetworkManager getInstance ()
    {
        if ( sInstance == null )
        {
            sInstance = new NetworkManager ();
        }

        return sInstance;
    }

    public NetworkManager ()
    {

    }

    /**
     * Passed to the connection as its Logger, so the connection's log messages are discarded.
     */
    @Override
    public void log ( String message, LogLevel logLevel )
    {
    }

    /**
     * A listener is registered at most once.
     */
    public void addNetworkEventListener ( OnNetworkEventListener listener )
    {
        if ( !mListeners.contains ( listener ) )
        {
            mListeners.add ( listener );
        }
    }

    public void removeNetworkEventListener ( OnNetworkEventListener listener )
    {
        if ( mListeners.contains ( listener ) )
        {
            mListeners.remove ( listener );
        }
    }

    private void informListeners ( String data )
    {
        // Called from the message handler, so listeners run on the connection's delivery thread.
        for ( OnNetworkEventListener listener : mListeners )
        {
            listener.onNetworkEvent ( data );
        }
    }

    private void setCredentials ( final Context context, Connection connection )
    {
        // Set credentials
        final UserManager userManager = UserManager.getInstance ( context );

        // The user token is read at this moment; tryToReconnect calls this again so a changed
        // token is used on restart.
        NetworkCredentials credentials = new NetworkCredentials ( userManager.getUserToken () );

        connection.setCredentials ( credentials );
        connection.setHeaders ( credentials.getHeader () );
    }

    public void openConnection ( final Context context )
    {
        // Any state other than Connected, including one still starting, leads to a fresh
        // Connection replacing the old one. The old one is stopped once the new one is in place,
        // so that its last state change finds it replaced.
        if ( mConnection == null || mConnection.getState () != ConnectionState.Connected )
        {
            final Connection replaced = mConnection;
            final Connection connection = new Connection ( CONNECTION_URL, null, this );
            mConnection = connection;

            if ( replaced != null )
            {
                replaced.stop ();
            }

            setCredentials ( context, mConnection );

            mConnection.received ( new MessageReceivedHandler ()
            {
                @Override
                public void onMessageReceived ( JsonElement data )
                {
                    String s = data.toString ();

                    LOG.d ( TAG, "Network - Message: " + s );

                    informListeners ( s );
                }
            } );

            mConnection.stateChanged ( new StateChangedCallback ()
            {
                @Override
                public void stateChanged ( ConnectionState oldState, ConnectionState newState )
                {
                    LOG.d ( TAG, "Network - State: " + newState.toString ().toUpperCase () );

                    // A replaced connection's last state changes reach nobody
                    if ( connection != mConnection )
                    {
                        return;
                    }

                    // Only try to reconnect if not disconnected
                    // manually
                    if ( newState == ConnectionState.Disconnected && !mIsPendingDisconnect )
                    {
                        // Server related disconnect ->
                        // try for reconnect in 5 secs (time is needed)
                        tryToReconnect ( context, 0 );
                    }

                    // The flag covers a single state change: it is cleared after every callback of
                    // the current connection, whether or not it suppressed a reconnect.
                    mIsPendingDisconnect = false;
                }
            } );

            mConnection.start ();
        }
    }

    public void closeConnection ()
    {
        // stop runs on a new thread. The flag is set first so the resulting Disconnected callback
        // does not reconnect.
        new Thread ( new Runnable ()
        {
            @Override
            public void run ()
            {
                try
                {
                    if ( mConnection != null )
                    {
                        // Mark as disconnect pending for further handling the
                        // client directed disconnect
                        mIsPendingDisconnect = true;

                        mConnection.stop ();
                    }
                }
                catch ( Exception e )
                {
                    LOG.e ( TAG, e );
                }
            }
        } ).start ();
    }

    public boolean isConnected ()
    {
        return mConnection != null && mConnection.getState () == ConnectionState.Connected;
    }

    public void send ( String msg )
    {
        send ( msg, 0 );
    }

    public void send ( final String msg, final long delayMillis )
    {
        // Null or empty messages are only logged and never sent.
        if ( msg != null && msg.length () > 0 )
        {
            // Each call gets its own thread, so a delayed message may go out after a later
            // undelayed one.
            new Thread ( new Runnable ()
            {
                @Override
                public void run ()
                {
                    try
                    {
                        if ( delayMillis > 0 )
                        {
                            Thread.sleep ( delayMillis );
                        }

                        // Checked after the delay; if the connection is not connected at that
                        // point, the message is dropped without retry.
                        if ( mConnection != null &&
                                mConnection.getState () == ConnectionState.Connected )
                        {
                            mConnection.send ( msg );
                        }
                    }
                    catch ( InterruptedException e )
                    {
                        LOG.e ( TAG, e );
                    }
                    catch ( WebsocketNotConnectedException e )
                    {
                        LOG.e ( TAG, e );
                    }
                }
            } ).start ();
        }
        else
        {
            LOG.w ( TAG, "Cannot send 'null'" );
        }
    }

    /**
     * Both steps run on the main thread, so any thread may call this. The stop runs
     * after delayMillis and the restart RECONNECT_DELAY_MILLIS later. With delay 0 the stop
     * happens now and the start at 5000 ms.
     */
    public void tryToReconnect ( final Context context, long delayMillis )
    {
        // Close connection
        new Handler ( Looper.getMainLooper () ).postDelayed ( new Runnable ()
        {
            @Override
            public void run ()
            {
                if ( mConnection != null )
                {
                    // Keeps this stop from scheduling yet another reconnect through stateChanged.
                    mIsPendingDisconnect = true;

                    try
                    {
                        mConnection.stop ();
                    }
                    catch ( Exception e )
                    {
                        LOG.e ( TAG, e );
                    }
                }
            }
        }, delayMillis );

        // Reopen connection
        new Handler ( Looper.getMainLooper () ).postDelayed ( new Runnable ()
        {
            @Override
            public void run ()
            {
                // Connection is now being closed -> virtually re-opening is possible
                mIsPendingDisconnect = false;

                if ( mConnection != null )
                {
                    // Refresh credentials if context is passed
                    if ( context != null )
                    {
                        setCredentials ( context, mConnection );
                    }

                    mConnection.start ();
                }
            }
        }, RECONNECT_DELAY_MILLIS + delayMillis );
    }

    /**
     * The token is sent as a connection header and also on each prepared request, under the same
     * key.
     */
    public class NetworkCredentials implements Credentials
    {
        private static final String KEY_USER_TOKEN = "usertoken";

        private String mUserToken;

        public NetworkCredentials ( String userToken )
        {
            this.mUserToken = userToken;
        }

        public String getUserToken ()
        {
            return mUserToken;
        }

        public Map<String, String> getHeader ()
        {
            Map<String, String> headers = new HashMap<String, String> ();
            headers.put ( KEY_USER_TOKEN, getUserToken () );

            return headers;
        }

        @Override
        public void prepareRequest ( Request request )
        {
            request.addHeader ( KEY_USER_TOKEN, getUserToken () );
        }
    }
}
