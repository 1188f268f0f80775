/*
 * Runs the rest pause before the fifth exercise of this day's routine, with the same structure as
 * the fourth-exercise pause but shifted by one. The exercise at index 05 of Dia17 is shown and
 * announced, index 04 is the one the left arrow returns to, and M5 follows when a countdown ends
 * or the right arrow is pressed. One countdown of Dia17.timePause seconds starts in onCreateView
 * and ticks every 100 ms. Pausing, the info panel, navigation and onPause all set isPaused, so the
 * timer cancels on its next tick. Continuing starts a fresh timer from the last timeRemaining
 * value.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest parsed in onCreateView; used for the initial timer length and as the base of
     * the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared with every timer created here; the continue button is the only place that sets it
     * back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every active tick; it is the starting length for any timer the continue button
     * creates.
     */
    private long timeRemaining = 0;
    /**
     * Previous exercise is index 04 (spoken by the left arrow); upcoming exercise is index 05
     * (title, GIF, detail extras and announcements).
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia17.ejercicio04;
        ejercicioName = Dia17.ejercicio05;
        ejercicioDesc = Dia17.desc05;
        ejercicioGif = Dia17.gif05;
        ejercicioVideo = Dia17.video05;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer5 icon: it gets the exercise drawable, is tinted dark red with SRC_IN, and
        // gets a fixed 100-pixel height.
        ImageView ejercicioImage = view.findViewById(R.id.ejer5);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioImage.getLayoutParams().height = 100;

        // Captured by the info listener and passed as the titulo, desc, gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The countdown pauses while the detail screen is open; the user resumes it with
                // the continue button.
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

        // Requires an integer string greater than zero: parseInt rejects anything else, and zero
        // would make duration * 10 a zero divisor.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a 20-second pause gives a 20000 ms timer.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and raises isPaused; the countdown halts on its following
                // tick and the label keeps the last value.
                gifImageView.stopAnimation();
                isPaused = true;
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown and goes back to M4, announcing the previous exercise if voz
                // is enabled.
                isPaused = true;
                isCanceled = true;
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String ejerN0 = ejercicio0Name;
                    ttsManager.initQueue(ejerN0);
                }
                loadFragment(new M4());
            }

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the pause early for M5, announcing the upcoming exercise if voz is
                // enabled.
                isPaused = true;
                isCanceled = true;
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String ejerN = ejercicioName;
                    ttsManager.initQueue(ejerN);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String sn_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuar);
                }
                // The GIF restarts and both flags are cleared before the new timer starts, so that
                // timer's first tick is not cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; when it finishes it only loads M5, with no whistle
                // or announcement.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Example with duration 20: at 7850 ms left the label shows 7 and
                            // progress is 7850 / 200 = 39.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percentage of the pause still remaining
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                            loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Full-length countdown that starts as soon as the view is built.
        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the pause still remaining
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Natural end of the pause: an optional whistle, an optional announcement of the
                // upcoming exercise, an empty bar, then M5.
                Boolean whistle = sharedPref.getBoolean("pito", true);
                if (whistle) {
                    SoundPool.playWhistle(getContext());
                }
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String ejerN = ejercicioName;
                    ttsManager.initQueue(ejerN);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, but not the countdown.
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
        // Also cancels the countdown on its next tick; the user resumes it with the continue
        // button.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Swaps this fragment out of content_main; it needs a live host activity, since
        // getActivity() is dereferenced directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
