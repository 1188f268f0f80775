/*
 * Runs a rest countdown before the exercise held in Dia24's "10" fields, filling the title,
 * animated GIF and details link from static Dia24 values. A countdown of Dia24.timePause seconds
 * updates the timer text, the progress bar and timeRemaining on each tick. The shared isPaused and
 * isCanceled flags make any running countdown cancel itself on its next tick. Pause, info and
 * onPause set isPaused, and the continue button starts a fresh countdown from timeRemaining. The
 * arrows, or the countdown's end, replace this fragment with M9 (back) or M10 (forward) through
 * loadFragment, with optional speech and whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, the arrows and onPause. Each countdown reads it on every tick and
     * cancels itself when it is true, so a paused countdown is stopped rather than suspended.
     */
    private boolean isPaused = false;

    /**
     * Set only by the arrow buttons before leaving this screen. The continue button clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that was not cancelled; the continue button restarts
     * from this value. It stays 0 until the first tick writes it.
     */
    private long timeRemaining = 0;

    /**
     * Name of the previous exercise, spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read from static Dia24 fields once, at view creation, so later changes
        // to those fields do not reach a view that is already built.
        ejercicio0Name = Dia24.ejercicio09;
        ejercicioName = Dia24.ejercicio10;
        ejercicioDesc = Dia24.desc10;
        ejercicioGif = Dia24.gif10;
        ejercicioVideo = Dia24.video10;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);


        // Loads the image referenced by ejercicioGif, with the request tied to this fragment's
        // lifecycle.
        Glide.with(P10.this).load(ejercicioGif).into(gifImageView);


        ImageView ejercicioImage = view.findViewById(R.id.ejer10);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);

        // Agregar un filtro de color al ImageView
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Sets the height in raw pixels, not dp, through the existing layout params.
        ejercicioImage.getLayoutParams().height = 100;


        // Local copies captured by the info listener, so it sends the values read at view
        // creation.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused so the countdown cancels on its next tick while
                // the detail screen is open. Coming back does not restart the countdown; only the
                // continue button does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Default preferences hold the "voz" (speech) and "pito" (whistle) switches, and both
        // count as on when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds. Integer.parseInt throws NumberFormatException if
        // Dia24.timePause is not a plain integer, which aborts view creation.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // A TTS engine is created per view, and every spoken cue below goes through initQueue on
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int arithmetic and then widened to long, so 30 seconds gives 30000 ms.
        long duration10 = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Only the spoken cue depends on the voz preference. The countdown itself stops
                // through the flag, not here.
                if(sharedPref.getBoolean("voz", true)){
                    String textToRead = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToRead);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the swap so the running countdown cancels on its next
                // tick.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the previous exercise's name as M9 replaces this pause.
                    String textToRead = ejercicio0Name;
                    ttsManager.initQueue(textToRead);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the upcoming exercise's name as M10 replaces this pause.
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }

                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears both flags and starts a new countdown from timeRemaining. The earlier
                // countdown cancelled itself on the first tick after the pause.
                if(sharedPref.getBoolean("voz", true)){
                    String textToRead = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToRead);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Código que se ejecuta en cada tick del contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full pause on a 0–100 scale, using integer
                            // division: with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    // This resumed countdown moves straight to M10 at zero, with no whistle,
                    // speech or progress reset.
                    public void onFinish() {
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created, with a 100 ms tick interval. It shares the flags
        // and timeRemaining with any countdown started by continue.
        new CountDownTimer(duration10, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Código que se ejecuta en cada tick del contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 10, 7500 ms left gives 7500 / 100 = 75, and the value falls
                    // toward 0 as time runs out.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }
            }

            // Runs when the countdown reaches zero without being cancelled: optional whistle
            // (pito) and speech (voz), an empty bar, then M10 replaces this fragment.
            public void onFinish() {
                // Lo que sucede cuando termina el contador
                if(sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if(sharedPref.getBoolean("voz", true)){
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M10();
                loadFragment(fragment);


            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF. After onPause the countdown stays stopped until the continue
        // button starts a new one.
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
        // Setting isPaused means that leaving the screen cancels the countdown on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the host activity's content_main container with the given
     * fragment. It needs this fragment to be attached, because getActivity() supplies the
     * FragmentManager.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
