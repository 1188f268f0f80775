/*
 * Rest countdown shown before the eighth exercise of Dia28. It reads that exercise's name,
 * description, gif and video from static Dia28 fields and displays them. It then counts down
 * Dia28.timePause seconds and replaces itself with M8 through loadFragment. The isPaused and
 * isCanceled flags are shared by every click handler and by each CountDownTimer: a timer checks
 * them on every tick and calls cancel() once either is set. timeRemaining keeps the last remaining
 * milliseconds so the continue button can start a fresh timer from that point. The arrows leave
 * early for M7 or M8, and spoken cues depend on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.M8;

public class P8 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Name of the preceding exercise (Dia28.ejercicio07), spoken when the user goes back to M7.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in whole seconds. The progress math divides by duration * 10, so it must not be
     * zero.
     */
    private int duration;

    /**
     * Set by pause, info, both arrows and onPause. A running timer reads these flags on its next
     * tick and cancels itself, so clearing them alone does not restart counting.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 until the first such tick runs.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio07;
        ejercicioName = Dia28.ejercicio08;
        ejercicioDesc = Dia28.desc08;
        ejercicioGif = Dia28.gif08;
        ejercicioVideo = Dia28.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif named by Dia28.gif08 into the GifImageView. Its animation is then
        // started and stopped by the lifecycle methods and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImage = view.findViewById(R.id.ejer8);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioImage.getLayoutParams();
        // Changes the height field of the icon's existing layout params to 100 pixels.
        params.height = 100;

        // Final copies that the anonymous info listener below captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Info sets isPaused so the countdown stops on its next tick. It then opens DetailActCls
        // with this exercise's data under the extra keys "titulo", "desc", "gif" and "video".
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Default preferences supply the "voz" flag, which gates TTS announcements, and the "pito"
        // flag, which gates the whistle. Both read as true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if Dia28.timePause is not a decimal
        // integer string.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar fill from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds; for example, a timePause of "30" gives 30000.
        long noDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause stops the gif and sets isPaused. The timer stops itself on its next tick, and
        // timeRemaining keeps its last value for continuar.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        // Back sets both flags so the current timer cancels on its next tick instead of later
        // reaching onFinish and loading M8 over M7.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoice = ejercicio0Name;
                    ttsManager.initQueue(ejercicioVoice);
                }
                loadFragment(new M7());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Forward skips the rest, announces this exercise's name and goes straight to M8,
        // cancelling the timer the same way as back.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoice = ejercicioName;
                    ttsManager.initQueue(ejercicioVoice);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue resumes with a new timer built from timeRemaining. Unlike the first timer, its
        // onFinish loads M8 with no whistle or spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, with the full noDuration and
        // a 100 ms interval argument.
        new CountDownTimer( noDuration, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 12340 ms left shows "12".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress on a 0–100 scale. With duration 30, 30000 ms left gives 30000 / 300
                    // = 100, and 12340 ms left gives 41.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            // End of rest: an optional whistle and spoken exercise name, then the bar is cleared
            // and M8 replaces this fragment.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoice = ejercicioName;
                    ttsManager.initQueue(ejercicioVoice);
                }

                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the gif. The countdown does not resume here; the user must press continuar.
     */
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

    /**
     * Leaving the foreground counts as a pause, so a running timer cancels on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps whatever fills R.id.content_main for f without adding a back-stack entry.
     * getActivity() must return the host, so this works only while the fragment is attached, and
     * commit() applies the change asynchronously.
     */
    public void loadFragment(Fragment f) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }
}
