package com.cynorix.lazzus.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * Reports the compass heading in degrees to the listeners. It uses the rotation vector sensor when
 * the device has one, and otherwise the accelerometer plus the magnetometer.
 */
public class OrientationSensor implements SensorEventListener {

    /** Valores del sensor */
    private float[] accelerometerValues;
    private float[] magneticValues;

    /** Matriz de rotación en formato plano 4x4 */
    private float[] rotationMatrix;

    private ArrayList<HeadingListener> listeners;

    /** Objetos Sensor */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor rotationVectorSensor;

    private boolean started;
    private float filterFactor; //0 = infinite filtering, 1 = no filtering.
    private float azimuthOffset;

    /** Filtro de paso bajo para suavizar el valor de la brújula */
    private float[] lowPassFilter(float[] input, float[] output) {
        // The first reading of each sensor becomes the filter state as it is. It is a clone, so
        // the framework cannot overwrite it.
        if ( output == null ) return input;

        for ( int i = 0; i < input.length; i++ ) {
            // Exponential smoothing done in place. With factor 0.3, state 10 and input 20, the
            // state becomes 10 + 0.3 * 10 = 13.
            output[i] += this.filterFactor * (input[i] - output[i]);
        }
        return output;
    }

    /** Inicia la escucha de los sensores */
    public void start() {
        if (!started) {
            Sensor sensor;
            // 5000 is a sampling period of 5 ms. Without a rotation vector sensor, both the
            // accelerometer and the magnetometer are registered, because building a matrix needs
            // both.
            if (rotationVectorSensor != null) {
                sensor = rotationVectorSensor;
            } else {
                // Periodo de muestreo en microsegundos
                sensorManager.registerListener(this, accelerometer, 5000);
                sensor = magnetometer;
            }
            sensorManager.registerListener(this, sensor, 5000);

            started = true;
            Log.d("ORIENTATION_SERVICE", "Orientacion started");
        }
    }

    /** Detiene la escucha de los sensores */
    public void stop() {
        if (started) {
            // This removes every sensor registered for this listener, so it covers both paths.
            sensorManager.unregisterListener(this);
            started = false;
            Log.d("ORIENTATION_SERVICE", "Orientation stopped");
        }
    }

    /** Añade un escucha para cuándo se produzca cambios en la orientación */
    public void addListener(HeadingListener listener) {
        //Añade el escucha de la orientación
        listeners.add(listener);
    }

    /** Permite quitar el escuchador de la orientación */
    public void removeListener(HeadingListener listener) {
        //Elimina el escucha de la orientación
        listeners.remove(listener);
    }

    /** Permite establecer el desfase de la orientación del norte en grados.*/
    public void setAzimuthOffset(float newAzimuthOffset) {
        azimuthOffset = newAzimuthOffset;
    }

    /**
     * Contructor de la clase. Inicializa sensores del dispositivo
     * @param con Contexto para poder utilizar los sensores
     */
    public OrientationSensor(Context con, float filterFactor) {
        this.filterFactor = filterFactor;

        listeners = new ArrayList<HeadingListener>();
        //Obtiene el gestor de sensores del sistema
        sensorManager = (SensorManager) con.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null){
            //Obtiene el acelerómetro
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            //Obtiene el magnetómetro
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            //Obtiene el rotation vector sensor
            rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }

        // matriz de rotación
        rotationMatrix = new float[16];
        if (rotationVectorSensor != null){
            rotationMatrix[0] = 1.0f;
            rotationMatrix[4] = 1.0f;
            rotationMatrix[8] = 1.0f;
            rotationMatrix[12] = 1.0f;
        }
    }

    /** Función invocada cuando se produce un cambio en la precisión del sensor. **/
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.d("ORIENTATION_SERVICE", "Orientation Accuracy changed to: " + accuracy);
    }

    /** Función invocada por los sistemas cuando se produce un evento de sensor */
    @Override
    public void onSensorChanged( SensorEvent event ) {
        switch ( event.sensor.getType() ) {
            case Sensor.TYPE_ACCELEROMETER:
                // The copy is needed because the framework may reuse the event's values array for
                // later events.
                accelerometerValues = lowPassFilter( event.values.clone(), accelerometerValues );
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticValues = lowPassFilter( event.values.clone(), magneticValues );
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        }

        // Without a rotation vector sensor, the matrix is rebuilt only once both smoothed vectors
        // exist. Until then, or when getRotationMatrix fails, the event ends here and listeners are
        // not notified.
        if (rotationVectorSensor == null && (accelerometerValues == null || magneticValues == null
                || !SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues))) {
            return;
        }

        // Si el dispositivo está casi vertical se remapean los ejes
        float tilt = (float) Math.acos(rotationMatrix[10]) * 57.295776F;
        // When the device is held upright, Z takes the place of Y, so the heading follows the
        // direction the back of the device faces.
        if (tilt > 75.0f && tilt < 105.0f) {
            SensorManager.remapCoordinateSystem(rotationMatrix,
                    SensorManager.AXIS_X,
                    SensorManager.AXIS_Z,
                    rotationMatrix);
        }

        float[] orientation = new float[3];

        // Get the current heading from the sensor, then notify the listeners of the
        // change.
        SensorManager.getOrientation( rotationMatrix, orientation );
        float azimuth = orientation[0] * 57.295776F + azimuthOffset;
        // Wrapped into [0, 360): -30 becomes 330, and with an offset 170 + 200 = 370 becomes 10.
        azimuth = (azimuth % 360 + 360) % 360;
        // Listeners must not add or remove listeners from onHeadingChanged, or this for-each
        // throws ConcurrentModificationException.
        for ( HeadingListener listener : listeners ) {
            listener.onHeadingChanged( azimuth );
        }
    }
}
