/*
 * Runs the rest period that leads into ExerciseFragment5. It shows the fifth exercise's title and
 * animated preview, while a countdown ticking every 100 ms updates a seconds label and a rotated
 * progress bar. The two flags isPaused and isCanceled are shared between the buttons, the
 * lifecycle methods and the timers; each timer cancels itself on the first tick that sees either
 * flag set. timeRemaining records the last tick's value so that continue can resume from there
 * instead of from the start. The arrows jump to M4 or ExerciseFragment5 immediately, with spoken
 * cues gated by the "voz" preference and the whistle by "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.exercise.ExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w.M4;

/**
 * Pause screen shown before the fifth exercise of this routine. It counts down EstMusc02.timePause
 * seconds and then replaces itself with ExerciseFragment5. Left goes back to
 * M4.
 */
public class StretchPauseFragment5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Whole seconds of rest, and also the scale used to turn milliseconds into a progress
     * percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the exercise before this pause and is spoken on the back arrow. The rest
     * belong to the upcoming fifth exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Neither flag stops a timer directly; each timer polls them on its next tick and cancels
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick. It is still 0 if continue is pressed before any
     * tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads exercise four as the previous entry and exercise five as the upcoming one from
        // EstMusc02's static fields.
        ejercicio0Name = EstMusc02.ejercicio04;
        ejercicioName = EstMusc02.ejercicio05;
        ejercicioDesc = EstMusc02.desc05;
        ejercicioGif = EstMusc02.gif05;
        ejercicioVideo = EstMusc02.video05;

        TextView tituloE = (TextView) view.findViewById(R.id.titulo);
        tituloE.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the fifth slot of the progress strip, tinting it red and setting its layout
        // height to 100 pixels.
        ImageView ejere = (ImageView) view.findViewById(R.id.ejer5);
        ejere.setImageResource(R.drawable.ic_ejercicios);
        ejere.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejere.getLayoutParams().height = 100;


        // Final copies for the info listener; they hold whatever the fields contained at this
        // point.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen stops the preview and sets isPaused, so the countdown ends on
                // its next tick until the user presses continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView tvPausa = (TextView) view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(EstMusc02.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so that the shrinking fill drains from the other side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        // A new TTSManager is created for each view, and every voice cue is queued on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000 gives milliseconds: a pause of 15 gives 15000.
        int time = 1000;
        long durationMillis = duration * time;


        ImageView imageView = (ImageView) view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Only the flag changes here. The timer notices it within 100 ms and cancels,
                // keeping timeRemaining for a later continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling here keeps the live timer from reaching onFinish and loading
                // ExerciseFragment5 after M4 is already showing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the back arrow, but speaks the upcoming name and goes straight to
                // ExerciseFragment5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new ExerciseFragment5());
            }
        });

        ImageView imageView2 = (ImageView) view.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }

                gifImageView.startAnimation();
                // Resuming clears both flags and builds a new timer from timeRemaining, since the
                // old one cancelled itself when the pause flag was set.
                isPaused = false;
                isCanceled = false;
                long startTime = timeRemaining; // use the time remaining instead of the original duration
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration × 10 yields a 0 to 100 value. For a 15-second
                            // pause, 15000 ms gives 100 and 7500 ms gives 50.
                            int x = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(x);
                            timeRemaining = millisUntilFinished; // update time remaining
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed path moves on silently: there is no whistle and no spoken
                        // name, unlike the first timer.
                        loadFragment(new ExerciseFragment5());
                    }
                }.start();
            }
        });

        // The initial countdown over the full pause starts immediately, polling the flags every
        // 100 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Floors to whole seconds, so 14999 ms shows 14 and anything under 1000 ms
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int x = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(x);
                    timeRemaining = millisUntilFinished; // update time remaining
                }
            }

            @Override
            public void onFinish() {

                // Both preferences read true when absent, so the whistle and the voice are on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                String textToSpeech = ejercicioName;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(textToSpeech);
                }

                // Resets the bar to empty because the final tick may not have reached 0.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The preview animates only while the fragment is started; onStop and onPause halt it.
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
        // Backgrounding the screen pauses the countdown as well, and nothing restarts it except
        // the continue button.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main without a back stack entry, so Back skips this pause
     * screen.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

}
