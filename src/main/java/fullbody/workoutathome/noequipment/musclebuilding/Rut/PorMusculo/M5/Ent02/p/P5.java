/*
 * Runs a rest countdown before an exercise. It takes the title, description, gif and video from
 * the static M5_2Activity fields ending in 05, and the length in seconds from
 * M5_2Activity.timePause. The timer started in onCreateView refreshes the seconds text and
 * progress bar each tick. On finishing, it may whistle and speak the name, then replace the
 * content with M5. Pausing, opening details, the arrows and onPause raise the shared isPaused and
 * isCanceled flags that every running timer checks to cancel itself. Continue lowers them and
 * builds a new timer from timeRemaining; the left arrow loads M4, and the right arrow loads M5.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M5;

public class P5 extends Fragment {
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Polled on every tick of whichever timer is running; when true, that timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised along with isPaused by the arrow handlers before switching fragments; only continue
     * resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last tick that ran unpaused; the continue timer starts from
     * this value, and it is 0 before any such tick.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    String ejercicioGif,ejercicioName,ejercicioVideo,ejercicioDesc,ejercicio0Name;
    private GifImageView gifImageView;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 04 name serves only as the text spoken by the left-arrow handler; the rest of the
        // screen uses the 05 fields.
        ejercicio0Name = M5_2Activity.ejercicio04;
        ejercicioName = M5_2Activity.ejercicio05;
        ejercicioDesc = M5_2Activity.desc05;
        ejercicioGif = M5_2Activity.gif05;
        ejercicioVideo = M5_2Activity.video05;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        // Glide loads ejercicioGif into the view; animation start and stop are handled by onStart,
        // onStop, onPause and the click handlers.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView info = root.findViewById(R.id.ejer5);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        info.getLayoutParams().height = 100; // Altura en píxeles

        // Copies captured by the info click handler, holding the values read when the view was
        // created.
        String title= ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout underLine4 = root.findViewById(R.id.info);
        underLine4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is marked paused while the detail screen is open, and it remains
                // stopped afterwards until continue is tapped.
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
        // Whole seconds of rest; a value that is not an integer makes parseInt throw here.
        duration = Integer.parseInt(M5_2Activity.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value shrinks the bar toward the other end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created for each view; speech is queued through initQueue only when the voz preference,
        // default true, is enabled.
        ttsManager.init(getContext());

        // For example, a timePause of 20 gives 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView ic_pause = root.findViewById(R.id.pausa);
        ic_pause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only the flag is set; the running timer cancels itself on its next tick, and
                // timeRemaining keeps the last shown time.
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
                // Setting both flags first stops the running countdown from later loading M5 after
                // this switch to M4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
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
                loadFragment(new M5());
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
                // The earlier timer has already cancelled itself, so a new one resumes from the
                // saved timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with duration 20, one percent is 200 ms, so
                            // 8000 ms left gives 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This finish path goes straight to M5, without the whistle or spoken name
                        // the first timer uses.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Starts right away with the full rest length, while the view is still being built.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from onTick stops this timer for good, so its onFinish never
                    // loads M5.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Whistle and voice are governed separately by the pito and voz preferences, each
                // true by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Forced to zero, because the final tick may not reach exactly 0.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the gif animation; the countdown needs the continue button.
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
        // Moving away from the screen pauses the countdown as well, so it does not switch
        // fragments in the background.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main with the one given; it calls getActivity(), so it
     * needs this fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
