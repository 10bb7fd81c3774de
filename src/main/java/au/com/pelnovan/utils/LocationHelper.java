/*
 * Keeps the device's latest location. The constructor builds a high-accuracy request and then
 * connects a GoogleApiClient for the fused location API. onConnected starts updates when fine or
 * coarse location is granted, and each update replaces currentLocation. getCurrentLocation returns
 * that value, and until one exists it falls back to the most accurate last known fix among the
 * enabled LocationManager providers. terminate removes the update listener.
 */
package au.com.pelnovan.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.List;

public class LocationHelper implements 
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
      LocationListener {

  private Context context;
  private GoogleApiClient googleApiClient;
  private LocationRequest locationRequest;
  private Location currentLocation;

  // Update interval and fastest interval
  private static final long INTERVAL = 10000;
  /**
   * Milliseconds: updates are asked for every 10 s and accepted no more often than every 5 s, even
   * when other apps receive faster fixes.
   */
  private static final long FASTEST_INTERVAL = 5000; 

  // Constructor
  public LocationHelper(Context context) {
      // createLocationRequest must run before connect, because onConnected reads locationRequest
      // when it starts updates.
      this.context = context;
    // Initialize location request
    createLocationRequest();
    // Create an instance of Google API Client with the required 
    // Location service API - Google Play Services
    googleApiClient = new GoogleApiClient.Builder(context)
      .addApi(LocationServices.API)
      .addConnectionCallbacks(this)
      .addOnConnectionFailedListener(this) 
      .build();
    // Start making connection to Google Play Services
    googleApiClient.connect();
  }

  @SuppressLint("RestrictedApi")
  // Set the update interval and fastest update interval
  private void createLocationRequest() {
      LocationRequest mLocationRequest = new LocationRequest();
      mLocationRequest.setInterval(INTERVAL);
      mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
      mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      locationRequest = mLocationRequest;

  }

  // Interface method to receive location update changes
  @Override
  public void onLocationChanged(Location location) {
    // Store the latest location retrieved
    this.currentLocation = location;
  }

  // Interface method indicating that the client is connected to Google API service
  @Override
  public void onConnected(@Nullable Bundle bundle) {
    // Start getting the location updates
    startLocationUpdates();
  }

  @Override
  public void onConnectionSuspended(int i) {
  }

  /**
   * The permission check runs only here, on connection. If neither permission is granted then, no
   * updates are requested, and currentLocation changes only through the fallback in
   * getCurrentLocation.
   */
  private void startLocationUpdates() {
    int permissionCheck = ActivityCompat.checkSelfPermission(this.context,
        Manifest.permission.ACCESS_FINE_LOCATION);
    int permissionCheckCoarse = ActivityCompat.checkSelfPermission(this.context,
            Manifest.permission.ACCESS_COARSE_LOCATION);
    if (permissionCheck != PackageManager.PERMISSION_GRANTED
            && permissionCheckCoarse != PackageManager.PERMISSION_GRANTED) {
      // No location permission granted, so no updates are requested
    } else {
      LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }
  }

  public void terminate() {
    stopLocationUpdates();
  }
  
  private void stopLocationUpdates() {
    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
  }

  @Override 
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
  }

  /**
   * Once currentLocation is set, it is returned as is. Otherwise, with fine or coarse permission,
   * each enabled provider's last known fix is compared and the smallest getAccuracy radius wins,
   * so a 12 m GPS fix beats a 40 m network fix. The winner is cached until an update replaces it.
   * If no provider has a fix, the result is null and the next call searches again.
   */
  public Location getCurrentLocation() {

    if (this.currentLocation == null) {
      int permissionCheck = ActivityCompat.checkSelfPermission(this.context,
          Manifest.permission.ACCESS_FINE_LOCATION);
      int permissionCheckCoarse = ActivityCompat.checkSelfPermission(this.context,
              Manifest.permission.ACCESS_COARSE_LOCATION);
      if (permissionCheck != PackageManager.PERMISSION_GRANTED
              && permissionCheckCoarse != PackageManager.PERMISSION_GRANTED) {
          return null;
      } else {
          LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
          if (locationManager != null){
          List<String> providers = locationManager.getProviders(true);
          Location bestLocation = null;
          // Pick the most accurate last known location among enabled providers
          for (String provider : providers) {
              Location l = locationManager.getLastKnownLocation(provider);
              if (l == null) {
                  continue;
              }
              if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                  bestLocation = l;
              }
          }
              return currentLocation = bestLocation;
          }else
              return null;

      }
    } else
        return this.currentLocation;
  }
}
