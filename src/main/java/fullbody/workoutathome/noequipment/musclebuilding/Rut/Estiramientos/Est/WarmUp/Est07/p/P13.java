/*
 * Runs the rest countdown shown before exercise thirteen of the WaEnt07 warm-up, then replaces
 * itself with M13 in the activity's content_main container. onCreateView takes the exercise texts
 * and pause length from static WaEnt07 fields, wires the buttons and starts a countdown. Every
 * timer tick reads the shared isPaused and isCanceled flags and cancels its own timer once either
 * is set. The pause and info buttons and onPause only raise isPaused, so counting picks up again
 * only when the continue button starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info and arrow buttons and by onPause; since no timer reference is
     * kept, timers stop by seeing this flag on their next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, alongside isPaused, so the running timer halts before the
     * fragment swap; continue resets both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, which the continue button uses as its starting
     * point; it is 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is WaEnt07.ejercicio12, spoken when the left arrow returns; the remaining
     * four describe the exercise this pause precedes.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt07.ejercicio12;
        ejercicioName = WaEnt07.ejercicio13;
        ejercicioDesc = WaEnt07.desc13;
        ejercicioGif = WaEnt07.gif13;
        ejercicioVideo = WaEnt07.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif source, while onStart, onStop and the buttons control
        // whether it animates.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the thirteenth entry of the exercise row in dark red; layout params take
        // pixels, so the height is 100 px.
        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        // These final copies let the anonymous listener below capture the values as read at this
        // point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops on its next tick and is not restarted on return from the
                // detail screen, so continue must be pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds of rest; parseInt throws NumberFormatException if WaEnt07.timePause is not
        // numeric.
        duration = Integer.parseInt(WaEnt07.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so the falling percentage drains it from the
        // far end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds despite the name, for example 30 seconds becomes 30000.
        long initialSeconds = duration * 1000;
        ImageView pausa;
        pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not touched directly; it cancels on its next tick, leaving
                // timeRemaining where counting stopped.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the running timer cancels on its next tick rather than
                // finishing and loading M13 after M12 appears.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current timer is stopped in the same way, and this exercise's name is
                // announced, before jumping to M13.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                //Next fragment
                loadFragment(new M13());
            }
        });

        ImageView cont;
        cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer starts from timeRemaining, and the flags are cleared beforehand so
                // it survives its first tick. When it finishes it only loads M13, without the
                // whistle or voice that the initial timer gives.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The initial countdown begins as soon as the view is built, ahead of onStart.
        new CountDownTimer(initialSeconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    // The bar shows the remaining time as a percent of the whole pause. For
                    // example, with duration 30, 6000 ms left gives 6000 / (30 * 10) = 20.
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {

                // The "pito" preference gates the whistle and "voz" gates the spoken name, and
                // each is on unless set otherwise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Shows the bar empty before the fragment swap happens.
                progressBar.setProgress(0);

                //Next fragment
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Becoming visible restarts the gif animation but leaves the countdown as it is.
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
        // Leaving the screen stops the timer at its next tick, and it stays stopped until continue
        // is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached. commit queues the
        // replacement of content_main's fragment rather than applying it at once.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
