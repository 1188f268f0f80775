/*
 * Runs a timed rest screen ahead of the exercise stored in Dia08's fields ending in 12. It shows
 * that exercise's title and gif, highlights its icon, and counts down Dia08.timePause seconds on a
 * text view and a progress bar before replacing itself with M12. The timers and click handlers
 * share the fields isPaused, isCanceled and timeRemaining: any handler that sets a flag makes the
 * running timer cancel itself on its next 100 ms tick, and Continue starts a fresh timer from
 * timeRemaining. The arrows jump to M11 or M12, the info panel opens DetailActCls, and the whistle
 * and spoken cues follow the "pito" and "voz" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.w.M12;

public class P12 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and read by every timer on
     * each tick, so it is the only way a running countdown gets stopped.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by Continue; the ticks treat it exactly like
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continue restarts from here, so
     * pausing at 12400 ms resumes with 12.4 s left. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this rest, spoken when the left arrow is pressed.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise comes from the fields ending in 11, while the title, description,
        // gif and video all describe the upcoming one ending in 12; these static values are read
        // once, when the view is created.
        ejercicio0Name = Dia08.ejercicio11;
        ejercicioName = Dia08.ejercicio12;
        ejercicioDesc = Dia08.desc12;
        ejercicioGif = Dia08.gif12;
        ejercicioVideo =Dia08.video12;

        TextView Titulo = root.findViewById(R.id.titulo);
        Titulo.setText(ejercicioName);

        //setear asset
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously and ties the request to this fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Cambiar color al icono de ejercicios
        ImageView view = root.findViewById(R.id.ejer12);
        // Swaps the ejer12 icon's image and tints it with SRC_IN, so only its opaque pixels take
        // the red color.
        view.setImageResource(R.drawable.ic_ejercicios);
        view.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Changing the layout params before the first layout pass means the new 100 px height
        // applies without a requestLayout call.
        view.getLayoutParams().height = 100;

        // Intent para llamar a la nueva activity Detail
        String titu = ejercicioName;
        // Copied into locals so the anonymous listener below can capture them.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        final LinearLayout ejercicioInfo = root.findViewById(R.id.info);
        ejercicioInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // The countdown cancels itself on its next tick; when the detail screen closes,
                // onStart restarts the gif but the timer stays stopped until Continue is pressed.
                gifImageView.stopAnimation();
                // Pausa el contador mientras se muestra el detalle
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);

                startActivity(myIntent);}
        });


        // definir el texto de la pausa
        TextView text = root.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // Load preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // countdown

        duration= Integer.parseInt(Dia08.timePause); // tomar la pausa directamente

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees changes the direction in which it empties as the
        // progress value falls toward 0.
        progressBar.setRotation(180);  // empieza el tiempo en sentido antihorario
        textView = root.findViewById(R.id.timer);

        // Text to Speech engine
        ttsManager = new TTSManager();
        // Every spoken cue on this screen goes through this single engine instance.
        ttsManager.init(getContext());

        // Adjust secs to millisecs
        long millisInFuture = duration * 1000;


        // BOTÓN PAUSA
        ImageView pausa = root.findViewById(R.id.pausa);
        // Pause only raises the flag; the running timer notices it within one 100 ms tick and
        // cancels itself, leaving timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {


            // Defining what to do when btn pressed
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Text to Speech API
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(exerciseName );
                }

            }
        });

        // BOTON RETROCEDER
        ImageView ejercicio0 = root.findViewById(R.id.left);
        // Both flags are set before navigating, so the old countdown cancels itself on its next
        // tick and does not later reach onFinish and load M12 over M11.
        ejercicio0.setOnClickListener(new View.OnClickListener() { // método con interfaz anónima

            // Defining what to do when btn pressed
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Text to Speech API
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, matching the fragment it goes back to.
                    String exerciseName = ejercicio0Name;
                    ttsManager.initQueue(exerciseName);
                }
                // Switch to previous fragment
                loadFragment(new M11());
            }
        });

        // BOTON SIGUIENTE
        ImageView ejercicio12 = root.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M12, announcing the upcoming exercise
        // as it leaves.
        ejercicio12.setOnClickListener(new View.OnClickListener() { // método con interfaz anónima

            // Defining what to do when btn pressed
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Text to Speech API
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = ejercicioName;
                    ttsManager.initQueue(exerciseName);
                }
                // Switch to next fragment
                loadFragment(new M12());
            }
        });



        // BOTON CONTINUAR
        ImageView continuar = root.findViewById(R.id.continuar);
        // A canceled timer is discarded, so this builds a new one from timeRemaining; both flags
        // are cleared first so its first tick does not cancel it at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(exerciseName );
                }


                // Resume  from click of the button
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume countdown
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) { // Check secs and update views
                        if (!isPaused && !isCanceled) {
                            String timerText = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(timerText);
                            // Uses the same formula as the first timer, still based on the full
                            // duration, so the bar resumes at the level where it stopped.
                            int deg = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(deg);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused timer cancels itself; timeRemaining keeps the value from
                            // the last unpaused tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() { // Countdown finished, switch fragment to next exercise
                        // Unlike the first timer, this one ends without the whistle or the spoken
                        // name and only switches to M12.
                        loadFragment(new M12());
                    }
                };
                timer.start();

            }
        });


        // start preparation countdown
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) { // Check secs and update views
                // This check, run every 100 ms, is where the pause button, the arrows and onPause
                // actually take effect.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2900 ms left shows as 2.
                    String timerText = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timerText);
                    // Dividing by duration*10 gives the percent of the full rest still left: with
                    // duration 30, 15000 ms left gives 15000 / 300 = 50. Because duration is the
                    // divisor, it must not be zero.
                    int deg = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(deg);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() { // Countdown finished, play beep and switch fragment
                // The whistle and then the upcoming exercise's name, each behind its own
                // preference, so either can be turned off alone.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Text to Speech API
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = ejercicioName;
                    ttsManager.initQueue(exerciseName);
                }

                // The last tick can leave a small non-zero value, so the bar is forced empty
                // before leaving.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };
        // The countdown starts as soon as the view is built, without any user action.
        timer.start();


        return root;
    }

    // inicia y detiene la animación del gif según el ciclo de vida del fragment
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, such as after DetailActCls closes.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        // para que se detenga el gif
        gifImageView.stopAnimation();
        // para que se detenga el timer
        isPaused = true;
    }


    // Load fragment with continuing exercises
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in content_main, this one included, and adds the
        // new one; getActivity() must be non-null, so this only works while the fragment is
        // attached.
        transaction.replace(R.id.content_main, fragment);
        // commit is asynchronous, so the swap happens on a later main-thread pass, and it throws
        // if the activity has already saved its state.
        transaction.commit();
    }


}
