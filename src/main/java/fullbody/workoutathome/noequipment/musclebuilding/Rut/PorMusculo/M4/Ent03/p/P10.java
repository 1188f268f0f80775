/*
 * Shows the rest period before exercise 10. It reads that exercise's name, description, gif and
 * video, plus the pause length, from static fields of M4_3Activity, then counts down with a
 * seconds label and a progress bar. Two flags, isPaused and isCanceled, are shared by every timer
 * and button. A tap or a lifecycle pause sets them, and the next tick cancels the running
 * countdown while timeRemaining keeps the last live value. Continue starts a fresh countdown from
 * timeRemaining; when a countdown ends, or next or previous is tapped, the fragment replaces
 * itself in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.exercisesteps.M9;

public class P10 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when stepping back; the
     * other fields describe the upcoming exercise.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from M4_3Activity.timePause.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * The pause, info, prev and next buttons and onPause set this; only continue clears it. Timers
     * check it on each tick rather than being cancelled from outside.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until the first such
     * tick.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read once, here, so later changes to them do not reach this
        // screen.
        ejercicio0Name = M4_3Activity.ejercicio09;
        ejercicioName = M4_3Activity.ejercicio10;
        ejercicioDesc = M4_3Activity.desc10;
        ejercicioGif = M4_3Activity.gif10;
        ejercicioVideo = M4_3Activity.video10;

        //Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Hacer info
        final ImageView info = view.findViewById(R.id.ejer10);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and overrides the layout's own value for this icon.
        info.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        // Opening the details stops the countdown through isPaused. onPause also fires when the
        // detail activity covers this screen, and on return the user resumes with continue.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        //Timer info
        TextView textInfo = view.findViewById(R.id.textPausa);
        textInfo.setText(R.string.preparate);

        //Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer
        // string, which aborts building the view.
        duration = Integer.parseInt(M4_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The whole pause in milliseconds; for example, 30 seconds gives 30000.
        long totalTimeMillis = duration * 1000;

        //Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on, because getBoolean returns true when "voz" was
                // never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);
                }
            }
        });

        //Prev
        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running countdown cancel itself on its next tick
                // instead of continuing after M9 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = ejercicio0Name;
                    ttsManager.initQueue(phrase);
                }
                // Replaces this screen with M9 while the previous exercise's name is queued for
                // speech.
                loadFragment(new M9());
            }
        });

        //Next
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = ejercicioName;
                    ttsManager.initQueue(phrase);
                }
                // Skipping the rest goes straight to M10 and announces the exercise about to
                // start.
                loadFragment(new M10());
            }
        });

        //Continue
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(phrase);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the value saved by the last live tick. For example, pausing with
                // 12400 ms left restarts the count at 12400, and the label shows 12.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as hundredths of the full pause: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends without the whistle or spoken name that the
                        // first countdown gives; it only shows M10.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        //Timer
        new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4999 ms shows as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause, prev and next stop this timer only through this cancel; setting the
                    // flags alone does not stop it.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle also defaults to on when "pito" has never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = ejercicioName;
                    ttsManager.initQueue(phrase);
                }
                // Clears the bar, since the last tick can leave a small value; for example, with
                // duration 1, 100 ms left gives 10.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays stopped until continue is tapped.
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
        // Any lifecycle pause, such as opening the details or leaving the app, freezes the
        // countdown through the tick check.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main and adds nothing to the back stack, so back does not
     * return to this pause screen. It needs the fragment to be attached, because getActivity() is
     * used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
