/*
 * Shows a timed rest screen before exercise 14 of day 6. It displays that exercise's name and gif,
 * counts Dia06.timePause seconds down on a text view and progress bar, then replaces itself with
 * the M14 fragment in content_main. The listeners, the lifecycle callbacks and the countdown
 * timers share the isPaused and isCanceled flags and timeRemaining, and each timer checks the
 * flags on every tick and cancels itself once either is set. Pause, info and onPause only set the
 * flag, so the time left survives until continue starts a fresh timer from timeRemaining. Back and
 * skip stop the countdown and jump to M13 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, also the base of the progress percentage divisor.
     */
    private int duration;
    /**
     * Set by pause, info, back, skip and onPause and cleared only by continue; a timer notices it
     * on its next tick, so stopping can lag by up to one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para controlar si el temporizador ha sido cancelado
    /**
     * Milliseconds left as of the last unpaused tick, from which continue restarts; stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicioGif, ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise name is kept so the back button can announce where it leads.
        ejercicio0Name = Dia06.ejercicio13;
        ejercicioName = Dia06.ejercicio14;
        ejercicioDesc = Dia06.desc14;
        ejercicioGif = Dia06.gif14;
        ejercicioVideo = Dia06.video14;

        //nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //icono del ejercicio
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, not dp, so the icon's real size depends on screen
        // density.
        ejer14.getLayoutParams().height = 100;

        //informacion
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pausing before opening the detail screen halts the countdown; after returning it
                // stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent abrir = new Intent(getContext(), DetailActCls.class);
                abrir.putExtra("titulo", titu);
                abrir.putExtra("desc", des);
                abrir.putExtra("gif", g);
                abrir.putExtra("video", v);
                startActivity(abrir);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it drains from the side opposite its default
        // direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Se convierte a milisegundos
        long timeDuration = duration * 1000;

        //boton pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on by default when the "voz" preference was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String text_voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text_voz);
                }
            }
        });

        //atras
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick; otherwise its
                // onFinish would still load M14 after navigating away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text_voz = ejercicio0Name;
                    ttsManager.initQueue(text_voz);
                }
                M13 fragment = new M13();
                loadFragment(fragment);
            }
        });

        //saltar
        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skip announces the upcoming exercise, as the natural end of the countdown
                    // does.
                    String text_voz = ejercicioName;
                    ttsManager.initQueue(text_voz);
                }
                M14 fragment = new M14();
                loadFragment(fragment);
            }
        });

        //continuar
        ImageView countinuar = view.findViewById(R.id.continuar);
        countinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text_voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text_voz);
                }
                // The flags are cleared before the new timer starts; left set, its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the earlier one cancelled itself; it resumes from
                // timeRemaining at the same 100 ms tick.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: remaining ms / (duration * 1000) * 100
                            // reduces to remaining ms / (duration * 10); with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer's finish goes straight to M14, without the whistle,
                        // voice prompt or progress reset of the first timer.
                        M14 fragment = new M14();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs the full timeDuration.
        new CountDownTimer(timeDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors, so 2999 ms left shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when "pito" is on, which is also the default when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text_voz = ejercicioName;
                    ttsManager.initQueue(text_voz);
                }
                // Progress is zeroed explicitly because the last tick may have left a small
                // nonzero value.
                progressBar.setProgress(0);
                M14 fragment = new M14();
                loadFragment(fragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown stopped by onPause stays stopped until continue.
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
        // Leaving the screen pauses the countdown through the shared flag, like the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container of the host activity; getActivity() is null if the
        // fragment is no longer attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
