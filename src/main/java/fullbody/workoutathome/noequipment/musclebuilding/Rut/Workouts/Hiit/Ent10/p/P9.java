package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M9;

/**
 * Rest screen shown before exercise 9 of this routine. It counts down Hiit10Act.timePause seconds,
 * then replaces itself with M9. Buttons can pause, resume, open details, or jump to M8 or M9.
 */
public class P9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);
        // ejercicio0Name holds the previous exercise; it is spoken when stepping back to M8.
        ejercicio0Name = Hiit10Act.ejercicio08;
        ejercicioName = Hiit10Act.ejercicio09;
        ejercicioDesc = Hiit10Act.desc09;
        ejercicioGif = Hiit10Act.gif09;
        ejercicioVideo = Hiit10Act.video09;
        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, so this marks the current step of the routine.
        img.getLayoutParams().height = 100;

        // The click listener below captures these final copies; they are fixed when the view is
        // created.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // isPaused makes the running timer cancel itself on its next tick while the detail
                // screen is open.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds as text; a non-integer value throws NumberFormatException before the view is
        // returned.
        duration = Integer.parseInt(Hiit10Act.timePause);//tiempo en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds, e.g. 30 s gives 30000 ms.
        long milliseconds = duration * 1000;


        ImageView pausa= view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is raised. The timer stops at its next tick, leaving timeRemaining
                // for resume.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String returnedText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(returnedText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String returnedText =ejercicio0Name;
                    ttsManager.initQueue(returnedText);
                }

                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so any running timer cancels before the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String returnedText = ejercicioName;
                    ttsManager.initQueue(returnedText);
                }

                loadFragment(new M9());
            }
        });


        // A cancelled timer cannot be restarted, so each resume builds a new one from
        // timeRemaining.
        ImageView reanudar= view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String returnedText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(returnedText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // This is 0 if no tick has run yet.
                long milliseconds = timeRemaining;
                CountDownTimer mCountDownTimerCont = new CountDownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left: with duration 30 the divisor is 300, so
                            // 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                };

                mCountDownTimerCont.start();
            }
        });

        CountDownTimer mCountDownTimer = new CountDownTimer(milliseconds,
                100) {

            // Once paused or cancelled, this timer ends; later countdowns come from the resume
            // button's timers.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update progress every tenth of a second
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every tick so resume starts from the last shown value.
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            // Reached only without cancellation. The whistle and voice follow separate
            // preferences, both defaulting to on.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String returnedText = ejercicioName;
                    ttsManager.initQueue(returnedText);
                }
                // Empties the bar before switching fragments.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        mCountDownTimer.start();

        return view;
    }

    @Override public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going into the background pauses the countdown through the same flag, so the fragment is
        // not replaced while unseen.
        isPaused = true;
    }


    /**
     * Replaces the content of content_main; the host activity must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
