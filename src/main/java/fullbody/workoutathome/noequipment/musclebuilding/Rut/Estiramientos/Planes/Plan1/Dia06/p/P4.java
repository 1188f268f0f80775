/*
 * Runs a rest countdown before the exercise held in Dia06's 04 fields, reading its title,
 * description, GIF and video from Dia06's static fields and the rest length in seconds from
 * Dia06.timePause. A CountDownTimer ticking every 100 ms drives the timer text and progress bar.
 * When the timer finishes, it whistles and speaks the exercise name if the "pito" and "voz"
 * preferences allow, then replaces this fragment with M4. Pause, info and onPause set isPaused, so
 * the running timer cancels itself on its next tick and leaves the last remaining time in
 * timeRemaining. The continue button restarts the countdown from that time. The left and right
 * buttons stop the timer and jump straight to M3 or M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Checked by every tick, which cancels its timer once this is true. Pausing therefore takes
     * effect within one 100 ms tick rather than instantly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which navigate away; the continue button clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button starts its new
     * timer from this value. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Rest length in seconds. It is also the divisor for the progress scale, so it must be
     * nonzero.
     */
    private int duration;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 03 name is used only by the left button, which speaks it while going to M3. The 04
        // fields describe the exercise that right, continue and the timer's finish all lead into.
        ejercicio0Name = Dia06.ejercicio03;
        ejercicioName = Dia06.ejercicio04;
        ejercicioDesc = Dia06.desc04;
        ejercicioGif = Dia06.gif04;
        ejercicioVideo = Dia06.video04;

        TextView eName = view.findViewById(R.id.titulo);
        eName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer4 indicator by swapping its icon and tinting it with SRC_IN, so only its
        // color changes. Its height is set to 100 raw pixels, because LayoutParams values are
        // pixels, not dp.
        ImageView ejNum = view.findViewById(R.id.ejer4);
        ejNum.setImageResource(R.drawable.ic_ejercicios);
        ejNum.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejNum.getLayoutParams().height = 100;

        // Copies taken at view creation, so the detail screen gets the values as they were then.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The countdown and GIF are already paused when DetailActCls opens. On return,
                // onStart restarts the GIF, but the countdown stays paused until continue is
                // tapped.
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
        String timePause = Dia06.timePause;
        // Dia06.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar's fill is drawn from the opposite end as it shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds; for example, 10 seconds gives 10000.
        long durationMilis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts default to on when the "voz" preference has never been saved.
                boolean opvoz = sharedPref.getBoolean("voz", true);
                if (opvoz) {
                    String resume = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resume);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick, instead of
                // finishing later and loading M4 over the new screen.
                isPaused = true;
                isCanceled = true;

                boolean opvoz = sharedPref.getBoolean("voz", true);
                if (opvoz) {
                    String resume = ejercicio0Name;
                    ttsManager.initQueue(resume);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean opvoz = sharedPref.getBoolean("voz", true);
                if (opvoz) {
                    String resume = ejercicioName;
                    ttsManager.initQueue(resume);
                }
                loadFragment(new M4());
            }
        });

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                boolean opvoz = sharedPref.getBoolean("voz", true);
                if (opvoz) {
                    String resume = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resume);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Fresh timer for the time left at the last unpaused tick. Its ticks update the
                // same text, bar and timeRemaining. Its finish goes to M4 without the whistle or
                // spoken name the first timer gives.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of rest left on a 0–100 scale. With duration
                            // 10 and 7500 ms left, the bar gets 7500 / 100 = 75 and the text shows
                            // 7500 / 1000 = 7, since integer division truncates.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }

                }.start();
            }
        });

        // Main countdown, started as soon as the view is created.
        new CountDownTimer(durationMilis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle defaults to on when "pito" has never been saved.
                boolean opsonido = sharedPref.getBoolean("pito", true);
                if (opsonido) {
                    SoundPool.playWhistle(getContext());
                }

                boolean opvoz = sharedPref.getBoolean("voz", true);
                if (opvoz) {
                    String ejercicioname = ejercicioName;
                    ttsManager.initQueue(ejercicioname);
                }

                // Cleared explicitly because the last tick can leave the bar above zero when the
                // timer finishes.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays as it
        // was.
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
        // Leaving the foreground pauses the countdown as well as the GIF, and only continue
        // resumes it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment inside R.id.content_main. This needs the fragment attached, because
        // it goes through getActivity().
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
