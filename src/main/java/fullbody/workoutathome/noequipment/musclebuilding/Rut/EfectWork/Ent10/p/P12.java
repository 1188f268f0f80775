/*
 * Runs the rest screen before the exercise that Ent10Act stores in its "12" static fields, then
 * swaps content_main to an M12 fragment when the rest ends. onCreateView loads the title, GIF and
 * rest length, registers the button handlers and starts the first countdown. Every handler and
 * timer coordinates through the shared isPaused, isCanceled and timeRemaining fields. A timer that
 * sees either flag set cancels itself on its next tick. Continue resumes by starting a new timer
 * from the saved remainder, and left or right leave early for M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p;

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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M12;

public class P12 extends Fragment {
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Ent10Act.timePause, reused to turn milliseconds left into a
     * progress value.
     */
    private int duration;
    String ejercicioGif, ejercicioDesc, ejercicioName, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by active ticks; continue starts its timer from this, so it
     * is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the "11" exercise, announced when the left button returns to M11; the
        // rest describe exercise "12".
        ejercicio0Name = Ent10Act.ejercicio11;
        ejercicioName = Ent10Act.ejercicio12;
        ejercicioDesc = Ent10Act.desc12;
        ejercicioGif = Ent10Act.gif12;
        ejercicioVideo = Ent10Act.video12;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imgfondo = view.findViewById(R.id.ejer12);
        imgfondo.setImageResource(R.drawable.ic_ejercicios);
        imgfondo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in pixels rather than dp and is applied when the view is first measured.
        ViewGroup.LayoutParams params12 = imgfondo.getLayoutParams();
        params12.height = 100;

        // Final locals captured by the info listener so the anonymous class sees the values read
        // above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayoutTitulo = view.findViewById(R.id.info);
        linearLayoutTitulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Marking the screen paused before showing details stops the countdown on its next
                // tick; the user must press continue to resume it.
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
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The string must parse as an integer or parseInt throws NumberFormatException; the number
        // is used as seconds.
        duration = Integer.parseInt(Ent10Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn flips the bar so it empties toward the other side as the countdown runs.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Missing "voz" counts as true, so announcements play by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is set with isPaused so a running timer stops at its next tick and
                // never calls onFinish after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());
            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Both flags must be false before the timer starts, or its first tick would cancel
                // it immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // A fresh 100 ms timer over the saved remainder; when it ends it loads M12
                // directly, skipping the whistle and voice used by the first countdown.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps milliseconds left to a percentage: duration 20 with 5000 ms
                            // left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Starts immediately on view creation over durationMillis, so a 20 s rest runs 20000 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Missing "pito" counts as true, so the whistle sounds by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Forces the bar to zero, since ticks arrive every 100 ms and the last one can
                // leave a small value.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown resumes only through the continue
        // button.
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
        // Leaving the foreground pauses the countdown, which cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main for the given fragment; getActivity() is used, so
     * this needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
