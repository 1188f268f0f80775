/*
 * Runs a timed rest between exercises. onCreateView copies the upcoming exercise's name,
 * description, GIF and video from static fields, shows them, and starts a countdown of timePause
 * seconds. The timers and buttons share three fields. isPaused and isCanceled make a running timer
 * cancel itself on its next tick, and timeRemaining holds the last tick so continuar can start a
 * fresh timer from that point. Every screen change goes through loadFragment, and spoken prompts
 * and the whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w.M2;

/**
 * Rest screen shown before the second exercise of this routine. It counts down the rest time read
 * from M6_5Activity and then opens M2; the arrows skip back to
 * M1 or forward to M2.
 */
public class ExercisePauseFragment2 extends Fragment {

    /**
     * Created in onCreateView and used only to queue spoken prompts.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds, parsed from the static timePause string, and also the base of
     * the progress divisor in every tick.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by
     * continuar. The timers are never cancelled directly; each one checks this flag on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still running while the fragment is being replaced
     * stops itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick. It stays 0 until the first tick, so tapping
     * continuar before then passes 0 to the new timer.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the previous exercise, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private String titulo, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        // The statics are read once here, so later changes to M6_5Activity's fields do not reach a
        // screen that is already built.
        ejercicio0Name = M6_5Activity.ejercicio01;
        ejercicioName = M6_5Activity.ejercicio02;
        ejercicioDesc = M6_5Activity.desc02;
        ejercicioGif = M6_5Activity.gif02;
        ejercicioVideo = M6_5Activity.video02;

        TextView ejercicioNombre = view.findViewById(R.id.titulo);
        ejercicioNombre.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Recolours and enlarges the second slot in the routine's progress row, with a height in
        // pixels, so it stands out as the current position.
        ImageView ejercicio2 = view.findViewById(R.id.ejer2);
        ejercicio2.setImageResource(R.drawable.ic_ejercicios);
        ejercicio2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio2.getLayoutParams().height = 100;

        // Kept in separate fields because the info click listener reads them when it builds the
        // DetailActCls intent.
        titulo = ejercicioName;
        desc = ejercicioDesc;
        gif = ejercicioGif;
        video = ejercicioVideo;

        LinearLayout ejercicioInfo = view.findViewById(R.id.info);
        ejercicioInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while the detail screen covers this one;
                // onPause would also set the flag once that activity appears.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView pausaTxt = view.findViewById(R.id.textPausa);
        pausaTxt.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause;
        timePause = M6_5Activity.timePause;
        // timePause must hold a positive integer. Non-numeric text makes parseInt throw
        // NumberFormatException, and 0 makes the divisor in onTick zero.
        duration = Integer.parseInt(timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it drains toward the opposite end as the count falls.
        progressBar.setRotation(180); //rota el progresBar
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int before widening to long, e.g. 30 seconds gives 30000 ms.
        final long millisInFuture = duration * 1000;


        ImageView pausa1 = view.findViewById(R.id.pausa);
        pausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The running timer sees it on its next tick and
                // cancels itself, and timeRemaining keeps the value from the tick before.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the fragment swap so this screen's timer stops on its
                // next tick instead of carrying on after the screen is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }

                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }

                // Skips the rest and opens the next exercise without waiting for the countdown.
                Fragment fragment = new M2();
                loadFragment(fragment);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick. If the rest was paused with 12400 ms left,
                // the new timer runs 12400 ms and first shows 12.
                final long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This finish plays no whistle and speaks nothing before moving on, unlike the
                    // first timer's finish.
                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts the first countdown as soon as the view is built, so the rest begins without any
        // input.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives percent of the rest left. With duration 30 the divisor is 300, so
                    // 30000 ms gives 100 and 15000 ms gives 50.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }

                // Empties the bar explicitly, because the last tick may have left a small value;
                // with a 1 s rest, a tick at 150 ms gives 15.
                progressBar.setProgress(0);
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }
                .start();

        return view;
    }


    @Override
    public void onStart(){
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause stays stopped until continuar
        // is tapped.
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
        // Stops the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Needs the fragment to still be attached, because getActivity() is dereferenced. The replace
     * is not added to the back stack, so Back does not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
