/*
 * Runs the rest countdown shown before the second exercise of this routine, taking the exercise's
 * name, description, GIF and video from static fields of M7_3Activity and the pause length in
 * seconds from its timePause. onCreateView wires the buttons and starts a countdown that ticks
 * every 100 ms, updating the seconds label and progress bar and saving the time left in
 * timeRemaining. Buttons and onPause never stop a timer directly: they set the isPaused and
 * isCanceled flags, and the running timer cancels itself on its next tick. The continue button
 * clears both flags and starts a fresh timer from timeRemaining. When a countdown ends, or an
 * arrow is pressed, the fragment replaces itself in content_main, speaking exercise names through
 * TTSManager when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M2;

public class P2 extends Fragment {

    /**
     * The current exercise's data, plus ejercicio0Name for the exercise before it, which the left
     * arrow announces; all are copied from M7_3Activity statics in onCreateView.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Shared stop flags: either being true makes the next tick of whichever countdown is running
     * call cancel(). Only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last accepted tick; the continue button starts its new countdown
     * from here, and it is still 0 if no tick has been accepted yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M7_3Activity.ejercicio01;
        ejercicioName = M7_3Activity.ejercicio02;
        ejercicioDesc = M7_3Activity.desc02;
        ejercicioGif = M7_3Activity.gif02;
        ejercicioVideo = M7_3Activity.video02;

        final TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        String gifUrl = ejercicioGif;
        // Glide loads the GIF from the gif02 string; its animation is then started and stopped
        // through GifImageView calls in the buttons and lifecycle methods.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);


        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer2 icon dark red with SRC_IN, so only its opaque pixels take the colour,
        // and sets it to 100 px high on its existing layout params.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;

        // Final copies for the anonymous listener, sent to DetailActCls as the extras titulo,
        // desc, gif and video.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details halts the GIF and sets isPaused, so the countdown cancels on
                // its next tick; it resumes only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titulo);
                detailIntent.putExtra("desc", desc);
                detailIntent.putExtra("gif", gif);
                detailIntent.putExtra("video", video);
                startActivity(detailIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be decimal integer text, or parseInt throws NumberFormatException. It
        // must also be above zero, since every tick divides by duration*10.
        duration = Integer.parseInt(M7_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar empties in the mirrored direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds; for example, timePause "30" gives 30000.
        long durationMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the running timer sees it on its next tick and cancels,
                // leaving timeRemaining at its last value.
                isPaused = true;
                // Utilidad tts
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself on its next tick and
                // stops updating this fragment's views once it is replaced.
                isPaused = true;
                isCanceled = true;

                // Utilidad tts
                if (sharedPref.getBoolean("voz", true)) {
                    //Ejercicio --> título
                    String name1 = ejercicio0Name;
                    // The left arrow announces the previous exercise, ejercicio01, then loads M1.
                    ttsManager.initQueue(name1);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Utilidad tts
                if (sharedPref.getBoolean("voz", true)) {
                    //Ejercicio --> título
                    String name3 = ejercicioName;
                    // The right arrow skips the rest, announcing this exercise's own name before
                    // loading M2.
                    ttsManager.initQueue(name3);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Utilidad tts
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer is built, so its ticks are accepted.
                isPaused = false;
                isCanceled = false;


                // resumir la cuenta atrás desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millis) {
                        if(!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millis/1000L));

                            // Uses the same percentage formula as the first countdown below.
                            int progress = (int) (millis/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millis;
                        }
                        else{
                            cancel();
                        }

                    }

                    public void onFinish() {

                        loadFragment(new M2());

                    }
                }.start();

            }
        });


        // ----- Inicio cuenta atrás ----- //

        // crea un nuevo CountDownTimer con la duración establecida en milisegundos
        new CountDownTimer(durationMillis, 100) {

            public void onTick(long millis) {
                // actualiza el texto del TextView con el tiempo restante en segundos
                if(!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 7500 ms shows 7.
                    textView.setText(String.valueOf(millis/1000L));

                    // Percentage of the whole pause still left: millis/(duration*10) equals
                    // millis*100/(duration*1000). For example, 7500 ms of a 10 s pause gives
                    // 7500/100 = 75.
                    int progress = (int) (millis/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millis;
                }
                else{
                    // Cancelling from inside onTick ends this timer instance; a later resume
                    // builds a new one instead of restarting this one.
                    cancel();
                }

            }

            public void onFinish() {

                // Utilidad sound
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is on, which is true by
                    // default.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    //Ejercicio --> título
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }


                // Empties the bar, since the last tick may have left it above 0.
                progressBar.setProgress(0);

                loadFragment(new M2());

            }
        }.start(); // inicia el contador

        // ----- Fin cuenta atrás ----- //

        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF each time the fragment becomes visible, but leaves isPaused as onPause
        // set it. A countdown stopped by leaving the screen stays stopped until the continue
        // button is pressed.
        super.onStart();
        // Inicia la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausa la animación del GifImageView cuando la actividad está en pausa
        gifImageView.stopAnimation();
        // Pausing the fragment also stops the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so a call made then throws
        // NullPointerException. The transaction replaces whatever fragment currently sits in
        // content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replacing the fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
