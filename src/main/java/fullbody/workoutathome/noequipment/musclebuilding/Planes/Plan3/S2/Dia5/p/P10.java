/*
 * Runs a timed rest screen: it reads an exercise's name, description, GIF and video from static
 * fields of Dia05ActTime, shows the title and looping GIF, and counts down Dia05ActTime.timePause
 * seconds on a text view and a rotated progress bar. Two flags, isPaused and isCanceled, are
 * shared by the button listeners and the countdown timers. Every tick checks them and cancels its
 * timer once either is set. The pausa button sets the pause flag, continuar clears both flags and
 * starts a fresh timer from timeRemaining, and left, right or the end of the countdown replace
 * this fragment through loadFragment. Spoken cues and the whistle depend on the "voz" and "pito"
 * preferences, both true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
   private int duration;
   /**
    * Set by info, pausa, left, right and onPause; the running timer reads it on each tick, so the
    * countdown stops at its next tick rather than at once.
    */
   private boolean isPaused = false;
    /**
     * Set only when leaving through left or right, so a timer still ticking after the replace
     * cancels itself instead of redrawing.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an active tick; continuar resumes from it, so pausing 12.3
     * s into a 30 s rest resumes at about 17700 ms.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

    private SharedPreferences sharedPref;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name takes entry 09 and is only spoken by the left button; the other four
        // fields take entry 10, shown here and spoken on leaving through right or the finished
        // countdown.
        ejercicio0Name = Dia05ActTime.ejercicio09;
        ejercicioName = Dia05ActTime.ejercicio10;
        ejercicioDesc = Dia05ActTime.desc10;
        ejercicioGif = Dia05ActTime.gif10;
        ejercicioVideo = Dia05ActTime.video10;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText( ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF usando Glide y mostrarlo en el GifImageView
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen = view.findViewById(R.id.ejer10);
        // Establecer el recurso de imagen
    imagen.setImageResource(R.drawable.ic_ejercicios);

        //Cambiar el color de la imagen
        int colorResId = R.color.color_rojo_dark;
        int colorValue = ContextCompat.getColor(getContext(), colorResId);
        // SRC_IN keeps the drawable's shape but paints every opaque pixel in color_rojo_dark.
        imagen.setColorFilter(colorValue, PorterDuff.Mode.SRC_IN);
        //Cambiar el tamaño de la imagen
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Layout param sizes are in pixels, so the icon is 100 px tall whatever the screen
        // density.
        params.height = 100;
        // Copies the values into final locals so the anonymous info listener captures the strings
        // as they were when the view was built.
        final String titu = ejercicioName,des = ejercicioDesc,g=ejercicioGif,v=ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The pause flag stops the countdown while the detail screen is open; only
                // continuar clears it again.
                isPaused = true;
                Intent databaseIntent = new Intent(getContext(), DetailActCls.class);
                databaseIntent.putExtra("titulo", titu);
                databaseIntent.putExtra("desc", des);
                databaseIntent.putExtra("gif", g);
                databaseIntent.putExtra("video", v);

                startActivity(databaseIntent);
            }
        });

        //agregar texto al gifView
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //Configuraciones
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a whole number of seconds as text; a non-numeric value throws
        // NumberFormatException here and no view is returned.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar el ProgressBar 180 grados
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // A new TTSManager is made each time the view is built, and every spoken cue below goes
        // through its initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        final  long durationMillis = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean isVoz = sharedPref.getBoolean("voz",true);;
                if (isVoz){
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }

            }
        });
//clikeo en la imagen left position left
        ImageView left = view.findViewById(R.id.left);;
        left.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before loadFragment so any timer still running stops at its
                // next tick.
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz",true);;
                if (isVoz){
                    String snLeft =ejercicio0Name;
                    ttsManager.initQueue(snLeft);
                }

               // Replaces this fragment with a new M9 after speaking ejercicio0Name.
               loadFragment(new M9());
            }

         });

        //clikeo en la imagen right
        ImageView right = view.findViewById(R.id.right);;
        right.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz",true);;
                if (isVoz){
                    String snRight =ejercicioName;
                    ttsManager.initQueue(snRight);
                }

                // Goes on to M10 without waiting for the countdown, announcing ejercicioName
                // first.
                loadFragment(new M10());
            }

        });
        //clikeo en la imagen continuar
        ImageView continuar = view.findViewById(R.id.continuar);;
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                    boolean isVoz = sharedPref.getBoolean("voz",true);;
                    if (isVoz){
                        String snContinuar = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(snContinuar);
                    }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks redraw; the earlier timer already
                // cancelled itself on the first tick that saw the flags set.
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante y un intervalo de 100 milisegundos
                new CountDownTimer(timeRemaining, 100) {

                    // Same 100 ms tick and flag check as the first timer, so pausing again stores
                    // a newer timeRemaining for the next continuar.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            // Actualizar el TextView y la ProgressBar con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Detener el CountDownTimer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ending after a resume only loads M10; the whistle, spoken name and bar
                        // reset of the first timer's onFinish do not happen on this path.
                        loadFragment( new M10());
                    }
                }.start();
            }

        });


        // Starts the first countdown as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // A paused or cancelled tick neither redraws nor touches timeRemaining, so the
                // stored value comes from the last active tick.
                if (!isPaused&&!isCanceled){
                    // Calcular el progreso del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time in hundredths of the pause length: with duration 30, 15000 ms
                    // left gives 15000 / 300 = 50. The text above truncates to whole seconds, so
                    // 4999 ms shows "4".
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Actualizar la ProgressBar
                    progressBar.setProgress(progress);

                    // Actualizar la variable que almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                }else {
                    // Detener el CountDownTimer
                    cancel();
                }
            }

            public void onFinish() {
                //Pito
                boolean isPito = sharedPref.getBoolean("pito",true);;
                if (isPito){
                    SoundPool.playWhistle(getContext());
                }
                boolean isVoz = sharedPref.getBoolean("voz",true);;
                if (isVoz){
                    String snFinish = ejercicioName;
                    ttsManager.initQueue(snFinish);
                }
                // The last tick can come up to 100 ms before the end, so the bar is set to zero
                // explicitly.
                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused makes the running timer cancel itself on its next tick; onStart restarts
     * only the animation, so the countdown stays stopped until continuar is pressed.
     */
    public void onPause() {
        super.onPause();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
        // Detener el contador del temporizador
       isPaused = true;
    }


    /**
     * Swaps the fragment in content_main through the activity's support FragmentManager; left,
     * right and both finish paths use it, and getActivity() returns null once the fragment is
     * detached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
