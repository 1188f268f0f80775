/*
 * Runs the rest countdown shown before the exercise held in M7_4Activity's ejercicio12 fields,
 * then replaces itself with M12 in the content_main container. onCreateView reads the exercise
 * strings and pause length from M7_4Activity's static fields, wires the buttons and starts a
 * countdown that ticks every 100 ms. The timers and click handlers share isPaused, isCanceled and
 * timeRemaining. Setting either flag makes the running timer cancel itself on its next tick, and
 * continuar starts a fresh timer from the last timeRemaining a tick stored. Spoken cues and the
 * whistle depend on the "voz" and "pito" preferences, both read with a default of true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M12;

public class P12 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio11), which is spoken when the
     * left button goes back to M11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation handlers and by onPause, but read only inside the
     * timer ticks, so a running timer stops on its next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving for another exercise; continuar clears both flags
     * before it starts a new timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar resumes from this value,
     * and it stays 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M7_4Activity.ejercicio11;
        ejercicioName = M7_4Activity.ejercicio12;
        ejercicioDesc = M7_4Activity.desc12;
        ejercicioGif = M7_4Activity.gif12;
        ejercicioVideo = M7_4Activity.video12;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer12 marker with the exercise icon; the height of 100 is in raw pixels,
        // because layout params use pixels, and it is set before the first layout pass.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the info listener and sent to DetailActCls as the "titulo",
        // "desc", "gif" and "video" extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; after returning, only continuar
                // resumes it, because onStart restarts just the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; Integer.parseInt throws NumberFormatException if
        // timePause is null or not a plain integer.
        this.duration = Integer.parseInt(M7_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes its fill shrink toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full pause in milliseconds for the first timer, for example 30 seconds gives 30000.
        long t = (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises the flag; the running timer sees isPaused on its next tick and
                // cancels itself, which leaves timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M11());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes straight to M12, announcing ejercicioName
                // when voice is on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M12());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The voice preference is read on every click, so a changed setting applies
                // without recreating the fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with the same 100 ms step and tick logic as the first
                // timer; when it finishes it loads M12 directly, without the whistle or the spoken
                // name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 2900 ms left shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the full pause
                            int seconds = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30, a tick at 15000 ms gives 15000 / 300 = 50, which
                            // is half the bar if its maximum is 100.
                            progressBar.setProgress(seconds);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // First countdown, started when the view is created; it runs for t milliseconds unless a
        // flag stops it.
        new CountDownTimer(t, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full pause
                    int seconds = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(seconds);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {
                // When the pause runs out, the whistle plays if "pito" is on, the next exercise's
                // name is queued if "voz" is on, the bar is emptied and M12 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continuar is
        // pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, in the same way as the
        // pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps this fragment for the given one in content_main; commit schedules the transaction
        // rather than running it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
