/*
 * Runs a rest countdown before an exercise. It shows the name, gif and detail link read from the
 * static M5_2Activity fields ending in 04, and takes its length in seconds from
 * M5_2Activity.timePause. A timer started in onCreateView updates the timer text and progress bar
 * each tick. When it finishes, it whistles and speaks the exercise name if the matching
 * preferences allow, then replaces the content with M4. The pause, info, left and right handlers
 * and onPause set the shared isPaused and isCanceled flags, which any running timer checks on each
 * tick to cancel itself; continue clears them and starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M4;

public class P4 extends Fragment {
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Read by every running timer on each tick; once true, that timer cancels itself, so a pause
     * takes effect within one tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when switching to another fragment; only the continue handler
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is the starting point for the timer built
     * by continue; it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    String ejercicioGif,ejercicioName,ejercicioVideo,ejercicioDesc,ejercicio0Name;
    private GifImageView gifImageView;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 03 name is kept only to be spoken by the left-arrow handler; everything else on this
        // screen comes from the 04 fields.
        ejercicio0Name = M5_2Activity.ejercicio03;
        ejercicioName = M5_2Activity.ejercicio04;
        ejercicioDesc = M5_2Activity.desc04;
        ejercicioGif = M5_2Activity.gif04;
        ejercicioVideo = M5_2Activity.video04;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        // Glide loads ejercicioGif into the view, while starting and stopping the animation is
        // left to the lifecycle methods and click handlers.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView info = root.findViewById(R.id.ejer4);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        info.getLayoutParams().height = 100; // Altura en píxeles

        // Local copies captured by the info click handler, holding the values as read at view
        // creation.
        String title= ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout underLine4 = root.findViewById(R.id.info);
        underLine4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen marks the countdown paused, so the running timer
                // cancels itself at its next tick and stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo",title);
                detail.putExtra("desc",des);
                detail.putExtra("gif",gif);
                detail.putExtra("video",video);
                startActivity(detail);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds; a non-numeric value throws NumberFormatException
        // here, before the view is returned.
        duration = Integer.parseInt(M5_2Activity.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Set up once per view; the handlers and onFinish below queue text through initQueue only
        // while the voz preference, true by default, is on.
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView ic_pause = root.findViewById(R.id.pausa);
        ic_pause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The timer is not stopped directly; it sees isPaused on its next tick and
                // cancels, leaving timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both flags are raised before switching so the countdown cancels itself instead
                // of later loading M4 on its own.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });


        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView ic_continue = root.findViewById(R.id.continuar);
        ic_continue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is needed because the earlier one cancelled itself; it resumes
                // from the saved timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left, because duration * 10 is one percent of the
                            // total in ms: with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, no whistle or spoken name precedes the
                        // switch here.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs the full
        // durationInMillis.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick ends this timer, so its onFinish does not run
                    // and it never loads the next fragment.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle and the spoken name each follow their own preference, both on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to zero, since the last tick seen may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif when the fragment becomes visible; the countdown is not resumed
        // here.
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
        gifImageView.stopAnimation();
        // Leaving the screen also pauses the countdown, so only the continue button restarts it.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the given one; it goes through getActivity(), so this
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
