/*
 * Same timed exercise screen as the previous one, set up for the ninth exercise. It reads that
 * exercise's title, description, gif and video, and the tenth exercise's name as "next", from
 * static fields of M6_5Activity. A countdown of timeSerie seconds starts when the view is created
 * and updates a label and a progress bar every 100 ms. The buttons stop it by setting isPaused and
 * isCanceled, which each timer checks on every tick. Continue restarts it from the saved
 * timeRemaining. Finishing, or the right arrow, moves to P10, and the left arrow moves to P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.exercise;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P9;

public class M9 extends Fragment {

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Exercise length in seconds from timeSerie; it sets the first countdown and scales the
     * progress value.
     */
    private int duration;
    /**
     * Checked by each timer on every tick; while it is true, the ticking timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, right before this fragment is swapped out.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left when the last tick ran; continue starts its timer from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M6_5Activity.ejercicio09;
        desc = M6_5Activity.desc09;
        gif = M6_5Activity.gif09;
        video = M6_5Activity.video09;
        ejercicioNext = M6_5Activity.ejercicio10;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(M9.this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejerImg = view.findViewById(R.id.ejer9);
        ejerImg.setImageResource(R.drawable.ic_tool_8);
        // A raw pixel height of 100, since layout params are not in dp.
        ejerImg.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing the exercise details also pauses the countdown.
                isPaused = true;

                Context context = getContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException for a non-numeric timeSerie, before either timer is built.
        duration = Integer.parseInt(M6_5Activity.timeSerie);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Shadows the field, so the resumed timer counts down only what was left at the
                // last saved tick.
                long timeRemaining = M9.this.timeRemaining;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncating division: 9,400 ms displays "9".
                            String text = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(text);
                            // For duration 45, 45,000 / 450 = 100 at the start and 22,500 / 450 =
                            // 50 at the midpoint, so the value falls from 100 toward 0. Zero
                            // seconds would throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M9.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The "voz" preference defaults to true, so speech is on unless it was switched
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textNext = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but that happens before the
                    // view is returned and can be clicked.
                    ttsManager.initQueue(textNext);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text_pause);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the current timer cancel itself at its next tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String sayName = ejercicio;
                    ttsManager.initQueue(text + sayName);
                }

                // Returns to P9 and speaks the current exercise's name.
                loadFragment(new P9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String sayName = ejercicioNext;
                    ttsManager.initQueue(text + sayName);
                }

                // Moves on to P10 and speaks the next exercise's name.
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it drains from the far side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 45 gives 45,000.
        long timeRemaining = duration * 1000;
        CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    String text = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(text);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    M9.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // The countdown halts whenever the fragment is paused and waits for continue.
        isPaused = true;
    }

    /**
     * Runs when a timer ends. It sets the bar to 0, whistles if "pito" is set, speaks the pause
     * text plus the next name if "voz" is set, and then loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            Context context = getContext();
            SoundPool.playWhistle(context);
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String sayName = ejercicioNext;
            ttsManager.initQueue(text + sayName);
        }

        loadFragment(new P10());
    }

    /**
     * Swaps content_main to the given fragment without a back-stack entry. It needs a non-null
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
