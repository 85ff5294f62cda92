package com.MellaNo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

// Objet pour controler si une connection est disponible
public class ConnectionAccess {

	ConnectivityManager connectivityManager = null;
	NetworkInfo networkInfo = null; // Contient des informations sur la connection
	Context contextCurrent= null; // Contexte de l'activité
	Handler handler= null; // Handler de l'activité

	/**
	 * Both arguments are stored as given; accessComplet needs both to be non-null, accessInternet
	 * only needs the context.
	 */
	public ConnectionAccess(Context context, Handler handler)
	{
		this.contextCurrent= context;
		this.handler= handler;
	}

	/**
	 * Returns true only when the active network is CONNECTED and the game server accepts a
	 * connection within 5 seconds. Otherwise it posts 14 (server unavailable) or 17 (no
	 * connection) to the handler and returns false. A null context or handler returns false with
	 * no message.
	 */
	public boolean accessComplet()
	{
		if(this.contextCurrent == null || this.handler == null) return false;

		// On recupere le service ConnectivityManager
		connectivityManager= (ConnectivityManager) this.contextCurrent.getSystemService(Context.CONNECTIVITY_SERVICE);

		// On recupere dans NetworkInfo les informations sur la connection
		networkInfo= connectivityManager.getActiveNetworkInfo();

		if(networkInfo != null) // Declaration de connection
		{
			// compareTo on the enum is 0 only for CONNECTED itself, so CONNECTING and the other
			// states count as no connection.
			if(networkInfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0)// la connection est CONNECTED
			{
				try
				{
					URL serverPloneWormInternet= new URL("http://www.game-server.example/MellaNoServer/MellaNoServer");
					URLConnection connection= serverPloneWormInternet.openConnection();
					// Only the connect step is bounded, to 5000 ms; no read timeout is set.
					connection.setConnectTimeout(5000);
					connection.connect();
					((HttpURLConnection) connection).disconnect();

					if(connection != null) return true;
					else
					{
						this.handler.sendEmptyMessage(14); // Serveur indisponible
						return false;
					}
				
				} catch (MalformedURLException e) {
					this.handler.sendEmptyMessage(14); // Serveur indisponible
					return false;
				} catch (IOException e) {
					this.handler.sendEmptyMessage(14); // Serveur indisponible
					return false;
				}//Fin try
			}
			else
			{
				this.handler.sendEmptyMessage(17); // Connection indisponible
				return false;
			} //Fin if
		}

		else {this.handler.sendEmptyMessage(17); return false;} // Connection indisponible
	}

	/**
	 * Checks only the network state. It posts no message and never contacts the server, so a null
	 * handler is allowed here.
	 */
	public boolean accessInternet()
	{
		// On verifie dans le contexte dans sa globalité si on a une connection diponible
		if(this.contextCurrent == null) return false;

		// On recupere le service ConnectivityManager
		connectivityManager= (ConnectivityManager) this.contextCurrent.getSystemService(Context.CONNECTIVITY_SERVICE);

		// On recupere dans NetworkInfo les informations sur la connection
		networkInfo= connectivityManager.getActiveNetworkInfo();

		if(networkInfo != null) // Declaration de connection
		{
			if(networkInfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0)// la connection est CONNECTED
				return true;
			else return false;
		}
		else return false;
	}
}
