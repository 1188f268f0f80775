/*
 * Shows a rest countdown before the next exercise of the day: it takes the exercise name,
 * description, GIF and video from static fields of Dia01ActTime, shows the title and GIF, and
 * counts down Dia01ActTime.timePause seconds. All countdowns share the isPaused and isCanceled
 * flags. A timer is never cancelled from outside; it cancels itself on its next tick once either
 * flag is set, and saves the time left in timeRemaining so the continue button can start a new
 * timer from that point. When the countdown ends, or the forward button is pressed, the fragment
 * replaces itself with M4 through loadFragment; the back button replaces it with M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.exercise.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.exercise.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest fragment whose back step is M3 and whose forward step is M4.
 */
public class P4 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds, parsed from Dia01ActTime.timePause; it is also the base for
     * the progress percentage.
     */
    private int duration;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause; a running
     * timer checks it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons so the old countdown stops counting after
     * navigation; the continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and continue restarts from this value; it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Name of the preceding exercise, spoken when the back button is pressed.
     */
    String ejercicio0Name;
    /**
     * Name of the upcoming exercise, shown as the title and spoken when moving forward or when the
     * rest ends.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is created, so these hold whatever Dia01ActTime contains at that
        // moment.
        ejercicio0Name = Dia01ActTime.ejercicio03;
        ejercicioName = Dia01ActTime.ejercicio04;
        ejercicioDesc = Dia01ActTime.desc04;
        ejercicioGif = Dia01ActTime.gif04;
        ejercicioVideo = Dia01ActTime.video04;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        //GIF Imagen para hacer aparecer
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView categoria = view.findViewById(R.id.ejer4);
        categoria.setImageResource(R.drawable.ic_ejercicios);
        // Tints this screen's position marker (ejer4) dark red.
        categoria.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = categoria.getLayoutParams();
        // Sets the marker height to 100 pixels on its existing layout params object.
        layoutParams.height = 100;

        // Final local copies so the anonymous click listener below can capture them.
        final String title3 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout detallesEjercicio = view.findViewById(R.id.info);
        detallesEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and it stays paused after the
                // user returns until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Passes the upcoming exercise's title, description, GIF and video to the detail
                // screen under these keys.
                intent.putExtra("titulo",title3);
                intent.putExtra("desc",desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //************************ AUDIO
        ttsManager = new TTSManager();
        // Every spoken prompt below is queued through this manager with initQueue.
        ttsManager.init(getContext());

        //************************ TIEMPO
        long seconds = (duration * 1000);

        final ImageView cambiateur = view.findViewById(R.id.pausa);
        cambiateur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer sees it on its next tick, at most
                // 100 ms later, and cancels itself with timeRemaining left at its last value.
                isPaused = true;
                // "voz" defaults to true, so prompts are spoken unless the user has switched them
                // off.
                if(sharedPref.getBoolean("voz", true)) {
                    String cottuna = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cottuna);
                }
            }
        });

        ImageView retroceder = view.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of continuing to count.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, because the back button goes to M3.
                    String audiototal = ejercicio0Name;
                    ttsManager.initQueue(audiototal);
                }

                M3 exscero = new M3();
                loadFragment(exscero);
            }
        });

        ImageView adelantar = view.findViewById(R.id.right);
        adelantar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, then jumps to M4 without waiting for the
                    // rest to end.
                    String audiototal = ejercicioName;
                    ttsManager.initQueue(audiototal);
                }

                M4 m1 = new M4();
                loadFragment(m1);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if(sharedPref.getBoolean("voz", true)) {
                        String cottuna1 = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(cottuna1);
                    }

                    // Restarts the GIF that pause or onPause stopped.
                    gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Cuando reanudas la cuenta regresiva, debes asegurarte de que use el tiempo restante, no el tiempo total
                long timeToResume = timeRemaining;

                // A new timer is created because a cancelled one cannot be resumed; if paused with
                // 12400 ms left, it counts down from 12400 ms in 100 ms ticks.
                new CountDownTimer(timeToResume, 100L) {
                    public void onTick(long millisUntilFinished) {

                        // Each tick shows whole seconds left (2999 ms shows "2") and sets progress
                        // to millisUntilFinished / (duration * 10), a percentage of the full rest:
                        // with duration 30, 15000 ms left gives 15000 / 300 = 50.
                        if (!isPaused && !isCanceled) {
                            // Zählen...
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Update progress bar
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saves the remaining time so a later pause and continue resume from
                            // here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausa...
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's end, this path moves to M4 with no whistle and
                        // no spoken name.
                        M4 m1 = new M4();
                        loadFragment(m1);
                    }
                }.start();

            }
        });


        // Starts counting as soon as the view is built, over duration * 1000 ms (30 seconds gives
        // 30000 ms), with a tick every 100 ms.
        new CountDownTimer(seconds, 100L) {
            public void onTick(long millisUntilFinished) {

                // Uses the same per-tick rule as the resumed timer: update the text, the progress
                // and timeRemaining, or cancel once either flag is set.
                if (!isPaused && !isCanceled) {
                    // Zählen...
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    // Update progress bar
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                }else{
                    // Pausa...

                    this.cancel();
                }
            }
            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless it has been switched off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String audiototal = ejercicioName;
                    ttsManager.initQueue(audiototal);
                }
                // Empties the bar before M4 replaces this fragment.
                progressBar.setProgress(0);
                M4 m1 = new M4();
                loadFragment(m1);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF each time the fragment becomes visible; onStop stops it again.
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
        // Leaving the screen pauses the countdown, and it does not resume by itself when the
        // fragment comes back, only through the continue button.
        isPaused = true;
    }

    /**
     * Replaces the fragment in the host activity's R.id.content_main container; getActivity() must
     * be non-null, so the fragment has to be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement to run later on the main thread rather than at once.
        transaction.commit();
    }

}
