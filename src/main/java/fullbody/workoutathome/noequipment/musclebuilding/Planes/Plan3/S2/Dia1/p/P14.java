/*
 * Runs the pause countdown shown before exercise 14, then replaces itself with the M14 exercise
 * screen. onCreateView reads exercise 14's name, description, gif and video, plus exercise 13's
 * name, from static fields of Dia01ActTime. It fills the view and starts a countdown of timePause
 * seconds. The first timer and any resumed timer share isPaused, isCanceled and timeRemaining.
 * Pause, info, onPause and the skip buttons set the flags, a running timer cancels itself on its
 * next tick, and continue starts a new timer from the saved time. Voice cues play when the voz
 * preference is on, and the end whistle when pito is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia01ActTime.timePause. It is also the base of
     * the progress divisor, so it must be above zero, or duration * 10 is zero and the division in
     * onTick throws.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Name of exercise 13, spoken when the left button goes back to M13.
     */
    String ejercicio0Name;
    /**
     * Name of exercise 14, shown as the title and spoken when the pause ends or is skipped
     * forward.
     */
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both skip buttons, and cleared only by continue. Every tick
     * checks it before touching the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons, so a timer still counting after this fragment is replaced
     * cancels itself instead of loading M14 again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen. Continue restarts from this
     * value, so it is still 0 if continue is pressed before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The shared pause layout supplies the title, gif, timer, progress bar and the pause,
        // left, right, continue and info controls looked up below.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the previous-exercise name comes from index 13; every other value belongs to
        // exercise 14.
        ejercicio0Name  = Dia01ActTime.ejercicio13;
        ejercicioName   = Dia01ActTime.ejercicio14;
        ejercicioDesc   = Dia01ActTime.desc14;
        ejercicioGif    = Dia01ActTime.gif14;
        ejercicioVideo  = Dia01ActTime.video14;

        TextView textTItlE = (TextView) view.findViewById(R.id.titulo);
        textTItlE.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the image load to this fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageEj = view.findViewById(R.id.ejer14);
        imageEj.setImageResource(R.drawable.ic_ejercicios);
        imageEj.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and takes effect at the first layout pass, since nothing is
        // measured yet inside onCreateView.
        imageEj.getLayoutParams().height = 100;

        // Final locals let the anonymous listener below put the values read above into the detail
        // intent.
        final String titu = ejercicioName;
        final String des  = ejercicioDesc;
        final String g    = ejercicioGif;
        final String v    = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pausing before opening DetailActCls keeps the countdown from running while the
                // detail screen is in front. onPause would set the flag too, but only once this
                // fragment is actually paused.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        // Cambiar el texto del TextView
        textPausa.setText(R.string.preparate);

        // Preferences are read again at every cue, so changing voz or pito takes effect at the
        // next one.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is plain integer text, so
        // the view is never built in that case.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // Turned 180 degrees, the bar shrinks toward the opposite end as the progress value falls.
        progressBar.setRotation(180);

        textView    = (TextView) view.findViewById(R.id.timer);

        // One TTS engine is set up per view and serves every voice cue below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, then widened to long; for example, 30 seconds gives 30000 ms.
        long  durationInMillis = (duration * 1000);

        //pausar entrenamiento **************************************************
        ImageView btnPausar =  view.findViewById(R.id.pausa);
        btnPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The running timer sees it on its next tick, about
                // 100 ms later, and cancels itself, while timeRemaining keeps the last shown
                // value.
                isPaused = true;

                // Obtener el valor de la preferencia de sonido de voz
                boolean isEnabled = sharedPref.getBoolean("voz", true);
                if (isEnabled) {
                    // el sonido de voz a pausa
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        //  Ejercicio anterior*****************************************************
        ImageView btnAdelantar3 =  view.findViewById(R.id.left);
        btnAdelantar3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Both flags are set so the current timer cancels on its next tick instead of
                // finishing and loading M14 over the previous exercise.
                isPaused = true;
                isCanceled = true;

                // Obtener el valor de la preferencia de sonido de voz
                boolean isEnabled = sharedPref.getBoolean("voz", true);
                if (isEnabled) {
                    // el nombre del ejercicio anterior
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Going back to M13 skips the rest of this pause entirely.
                M13 fragment = new M13();
                loadFragment(fragment);
            }
        });

        //  Ejercicio siguiente***************************************************
        final ImageView btnAdelantar4 =  view.findViewById(R.id.right);
        btnAdelantar4.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Skipping forward ends the pause early. The voice names exercise 14, the same cue
                // the countdown gives when it ends on its own.
                isPaused = true;
                isCanceled = true;

                // Obtener el valor de la preferencia de sonido de voz
                boolean isEnabled = sharedPref.getBoolean("voz", true);
                if (isEnabled) {
                    // el nombre del ejercicio
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                M14 fragment = new M14();
                loadFragment(fragment);
            }
        });

        //  continuar ************************************************************
        final ImageView btnContinuar =  view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Obtener el valor de la preferencia de sonido de voz
                boolean isEnabled = sharedPref.getBoolean("voz", true);
                if (isEnabled) {
                    // el sonido de voz a continuar
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                // Clearing both flags lets the new timer's ticks update the screen.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts at timeRemaining with the same 100 ms tick. For example, a
                // pause at 12400 ms resumes showing 12.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l/1000));

                            // The scale is still based on the full pause length, not on
                            // timeRemaining, so the bar continues from where it stopped.
                            int  su = (int) (l / (duration * 10));

                            progressBar.setProgress(su);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }
                    // Unlike the first timer's finish, this path plays no whistle or voice and
                    // leaves the bar unchanged before loading M14.
                    @Override
                    public void onFinish() {
                        M14 fragment = new M14();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built. Each tick's l is shown in whole
        // seconds by integer division, so 9999 ms reads 9.
        new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long l) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l/1000));

                    // Maps the remaining ms onto 0 to 100. With duration 30, l = 30000 gives 30000
                    // / 300 = 100, and l = 15000 gives 50.
                    int  su = (int) (l / (duration * 10));

                    progressBar.setProgress(su);

                    timeRemaining = l;
                } else {
                    // Cancelling from inside onTick is how pause and skip stop this timer, since
                    // no field holds a reference to it.
                    cancel();
                }
            }

            // Runs only if no flag stopped the timer first. The order is whistle, then voice, then
            // bar reset, then the switch to M14.
            @Override
            public void onFinish() {
                // Obtener el valor de la preferencia del pito
                boolean isEnabled1 = sharedPref.getBoolean("pito", true);
                if (isEnabled1){
                    // Reproducir sonido de whistle
                    SoundPool.playWhistle(getContext());
                }

                // Obtener el valor de la preferencia de sonido de voz
                boolean isEnabled2 = sharedPref.getBoolean("voz", true);
                if (isEnabled2){
                    // Reproducir sonido de ejercicio
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                M14 fragment = new M14();

                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Comenzar la reproducción de la imagen GIF cuando el fragmento se inicie
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción de la imagen GIF cuando el fragmento se detenga
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen counts as a pause: the countdown stops on its next tick and only
        // continue restarts it. onStart restarts the gif but not the timer.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the hosting activity. It needs the fragment to be
     * attached, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap rather than running it immediately.
        transaction.commit();
    }
}
