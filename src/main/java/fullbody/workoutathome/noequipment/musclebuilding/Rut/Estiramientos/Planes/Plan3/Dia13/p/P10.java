/*
 * Runs the rest countdown between exercise 09 and exercise 10 of Dia13. It reads the names,
 * description, GIF, video and rest length from Dia13's static fields. A timer started in
 * onCreateView updates the seconds text and the progress bar. When it ends, it may whistle and
 * speak the next name, then swaps in M10. Pause, info and onPause only raise isPaused, so the
 * running timer cancels itself on its next tick, and continue builds a new timer from
 * timeRemaining. The arrows raise isCanceled and replace this fragment with M9 or M10 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M9;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in whole seconds, parsed from Dia13.timePause. Both timers also use it to scale
     * the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Shared by the click handlers, onPause and both timers. While it is true, the next onTick
     * cancels its timer instead of updating the view, so the countdown stays stopped until
     * continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they navigate away, so a timer still ticking here
     * cancels itself. Continue resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the view. Continue starts its new timer
     * from this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, spoken when the left arrow returns to M9. The
        // other four fields describe the upcoming exercise 10.
        ejercicio0Name = Dia13.ejercicio09;
        ejercicioName = Dia13.ejercicio10;
        ejercicioDesc = Dia13.desc10;
        ejercicioGif = Dia13.gif10;
        ejercicioVideo = Dia13.video10;


        TextView nombreEjercicioView = v.findViewById(R.id.titulo);
        nombreEjercicioView.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF referenced by Dia13.gif10 into the view. Its playback is then driven
        // separately through startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = v.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so this fixes the icon at 100 px.
        imageView.getLayoutParams().height = 100;

        // Local copies are read once here and captured by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout btnInfo = v.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freezes the GIF and pauses the countdown before opening DetailActCls with the
                // title, description, GIF and video as extras. Coming back does not restart the
                // timer; the user must tap continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i;
                i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", video);

                startActivity(i);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless Dia13.timePause is a plain integer
        // string.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it drains the other way as progress falls.
        progressBar.setRotation(180);
        this.textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, e.g. a duration of 30 gives 30000.
        long timeInMilliseconds = duration * 1000;

        ImageView imageView57 = v.findViewById(R.id.pausa);
        imageView57.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the active timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String contentEjer = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(contentEjer);
                }
            }
        });

        ImageView imageLeft = v.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Actualizar los valores de las variables isPaused e isCanceled
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, since the left arrow goes back to M9.
                    String contentEjer = ejercicio0Name;
                    ttsManager.initQueue(contentEjer);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView imageRight = v.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Actualizar los valores de las variables isPaused e isCanceled
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest of the break and goes straight to M10, announcing its name.
                    String contentEjer = ejercicioName;
                    ttsManager.initQueue(contentEjer);
                }

                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView imageView3 = v.findViewById(R.id.continuar);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming speaks sn_weiter when voice is on, restarts the GIF, clears both flags
                // and starts a timer for only the remaining time.
                if (sharedPref.getBoolean("voz", true)) {
                    String contentRest = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contentRest);
                }
                // Reanudar el ejercicio desde donde se detuvo
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restaurar el valor de isCanceled
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) { // Utiliza el tiempo restante

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            // Integer division shows whole seconds rounded down, e.g. 15999 ms
                            // shows 15.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int segundostotales = duration * 10 ;
                            long segundosFaltant = millisUntilFinished;
                            int tiempoRest = (int) (segundosFaltant / segundostotales);
                            progressBar.setProgress(tiempoRest);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante en milisegundos
                        } else {
                            cancel(); // Detener el temporizador si la actividad se ha pausado o cancelado
                        }

                    }

                    // This path reaches M10 without the whistle, without the spoken name and
                    // without zeroing the bar, unlike the first timer's onFinish.
                    public void onFinish() {

                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                };
                timer.start();
            }
        });


        // Timer para realizar la cuenta regresiva
        CountDownTimer timer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Any set flag turns this tick into a cancel, which is how pause, info, onPause
                // and the arrows stop the countdown.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The progress value is millis left divided by duration * 10, i.e. the
                    // percentage of rest remaining. With duration 30, the start gives 30000 / 300
                    // = 100, and 15000 ms left gives 15000 / 300 = 50.
                    int segundostotales = duration * 10 ;
                    long segundosFaltant = millisUntilFinished;
                    int tiempoRest = (int) (segundosFaltant / segundostotales);
                    progressBar.setProgress(tiempoRest);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante en milisegundos
                } else {
                    cancel(); // Detener el temporizador si la actividad se ha pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences both count as on when they have never been
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String contentEjer = ejercicioName;
                    ttsManager.initQueue(contentEjer);
                }
                progressBar.setProgress(0); // Establecer el progreso del círculo a 0
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        };

        timer.start();

        return v;
    }



    /**
     * Puts the given fragment in place of whatever occupies R.id.content_main in the host
     * activity. getActivity() must be non-null, so this fragment has to be attached, and commit
     * schedules the swap rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // carga un fragmento recibido como parámetro
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays where isPaused left it until continue is
        // tapped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, so on return it shows frozen at timeRemaining.
        isPaused = true;
    }
}
