/*
 * Runs the rest countdown shown before the third exercise of Dia20. It fills the shared pause
 * layout with that exercise's title, GIF and detail data from Dia20's static fields, counts down
 * Dia20.timePause seconds, and then swaps itself for M2. The timers are stopped only through the
 * isPaused and isCanceled flags, which each tick checks. timeRemaining carries the last tick's
 * value, so the continue button can start a fresh timer from where the pause left off. The arrow
 * buttons end the countdown and jump to M1 or M2, announcing a name when voice is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M2;

public class P2 extends Fragment {

    /**
     * Rest length in seconds, parsed from Dia20.timePause. It also scales the progress value, so
     * it must be positive or the tick's division by duration * 10 fails.
     */
    private int duration;

    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Set by the pause button, the info panel and onPause. The running timer sees it on its next
     * tick and cancels itself instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still scheduled after navigation stops on its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick. The continue button restarts from this value,
     * so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    public P2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio01 is the exercise before this one, kept so the left arrow can announce where
        // it goes back to.
        ejercicio0Name = Dia20.ejercicio01;
        ejercicioName = Dia20.ejercicio02;
        ejercicioDesc = Dia20.desc02;
        ejercicioGif = Dia20.gif02;
        ejercicioVideo = Dia20.video02;

        TextView street = (TextView) view.findViewById(R.id.titulo);
        street.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this step of the day's progress row in red. params.height is set in pixels on the
        // existing layout params object.
        ImageView siguiente = (ImageView) view.findViewById(R.id.ejer2);
        siguiente.setImageResource(R.drawable.ic_ejercicios);
        siguiente.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = siguiente.getLayoutParams();
        params.height = 100;

        LinearLayout ejer = (LinearLayout) view.findViewById(R.id.info);
        // Final copies, so the anonymous click listener can read them when tapped.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        ejer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details screen halts the countdown, which resumes only through the
                // continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView text = (TextView) view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened; for example, 30 s gives 30000
        // ms.
        final long miliseconds = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless the user turned it
                // off.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled stops the running timer on its next tick, so its onFinish
                // never replaces M1 after this switch.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String voz2 = ejercicio0Name;
                    ttsManager.initQueue(voz2);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String voz2 = ejercicioName;
                    ttsManager.initQueue(voz2);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true) == true) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
                // Restarts the GIF and clears both flags before the new timer is built. The old
                // timer has already cancelled itself on the tick that saw isPaused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the last recorded tick; for example, pausing at 12400 ms left
                // resumes with a 12400 ms timer.
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns time left into a 0–100 value. With duration 30, 30000 ms gives
                            // 30000 / 300 = 100, and 15000 ms gives 50.
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path loads M2 without the whistle
                        // or the spoken exercise name.
                        loadFragment(new M2());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown, started as soon as the view is built, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(miliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference, default true, decides whether the whistle plays before M2
                // loads.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                // Empties the bar, since the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. After a pause the countdown stays stopped until continue is
        // tapped.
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
        // Leaving the screen marks the countdown paused, so it stops on its next tick and needs
        // continue to go on.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. The transaction is not added
     * to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
