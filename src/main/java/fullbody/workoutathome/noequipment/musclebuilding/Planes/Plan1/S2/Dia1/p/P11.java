/*
 * Runs a rest countdown before the entry whose name, description, GIF and video come from the
 * Dia01ActTime fields ending in 11. It keeps the name from the field ending in 10 for stepping
 * back. After building the view it starts a 100 ms countdown lasting Dia01ActTime.timePause
 * seconds. The pause button, the info panel, onPause, the left and right buttons and a resumed
 * timer all share the fields isPaused, isCanceled and timeRemaining. The countdown's end and the
 * right button lead to M11, and the left button leads to M10, each loaded into content_main
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P11 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is spoken only when the left button returns to M10, and ejercicioName is used
     * for the title and for the forward announcement.
     */
    String ejercicio0Name,ejercicioName;
    String ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pausing, by opening the details, by onPause and by navigating away. A timer that sees
     * it set on a tick cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Track cancellation
    /**
     * This is the resume point for the continue button. It stays 0 until the main timer's first
     * active tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The static values are copied once, when the view is inflated.
        ejercicio0Name = Dia01ActTime.ejercicio10;
        ejercicioName = Dia01ActTime.ejercicio11;
        ejercicioDesc = Dia01ActTime.desc11;
        ejercicioGif = Dia01ActTime.gif11;
        ejercicioVideo = Dia01ActTime.video11;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer11);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This is a raw pixel height with no density conversion.
        image.getLayoutParams().height = 100;

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and it resumes only when
                // continue is pressed.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length is a numeric string in seconds. For example "30" gives duration 30, and
        // text that is not a number throws during view creation.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite side as time runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds becomes 30000 ms.
        long durationMillis = duration * 1000;

        // Pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // timeRemaining is left unchanged, so the continue button can pick up from the
                // last tick.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausado);
                }
            }
        });

        // Left button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the running timer on its next tick, so its onFinish cannot
                // replace M10 with M11 afterwards.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String txtToSpeak = ejercicio0Name;
                    ttsManager.initQueue(txtToSpeak);
                }
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        // Right button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The flags are set before navigating, so the old countdown will not load M11 a
                // second time.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String txtToSpeak = ejercicioName;
                    ttsManager.initQueue(txtToSpeak);
                }
                Fragment fragment = new M11();
                loadFragment(fragment);
            }
        });

        // Continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the new timer's first tick, or that timer
                // would cancel itself at once.
                isCanceled = false;

                // Start countdown timer for continuation
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A later pause cancels this timer as well, and timeRemaining keeps the
                        // last value for the next continue.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage left is remaining ms divided by duration * 10. With
                            // duration 30, 15000 ms gives 15000 / 300 = 50.
                            int sec = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(sec);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ending after a resume loads M11 without the whistle, the spoken name or
                        // resetting the progress bar.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Main countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The display updates only while neither flag is set. The first tick after a pause
                // or a navigation click cancels this timer permanently.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int sec = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(sec);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both the "pito" and "voz" preference keys default to true.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String txtToSpeak = ejercicioName;
                    ttsManager.initQueue(txtToSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        // Counting begins immediately, from inside onCreateView.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here. A pause set by onPause still holds the countdown until
        // continue is pressed.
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
        // Marking the screen as paused keeps the countdown from ending and swapping fragments
        // while the screen is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // This replaces the current occupant of content_main with the fragment that was passed in.
        // The commit is scheduled rather than applied immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
