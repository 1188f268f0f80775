/*
 * Shows one timed exercise step. It fills its title, description, GIF and video from the 04 fields
 * of Dia28, plays the GIF, and runs a countdown of Dia28.timeSerie seconds shown as text and on a
 * progress bar. Every timer created here reads the shared isPaused and isCanceled flags and
 * cancels itself when either is set. timeRemaining keeps the last shown time so continue can start
 * a replacement timer from that point. The countdown's end and the right arrow load P5, the left
 * arrow loads P4, and preferences in default SharedPreferences switch the whistle and spoken cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p.P5;

@SuppressWarnings("ALL")
public class M4 extends Fragment {

    /**
     * Assigned from Dia28 static fields in onCreateView; ejercicioNext is spoken just before P5 is
     * loaded.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * isPaused comes from pause, info, the arrows and onPause and makes a timer cancel on its next
     * tick; isCanceled comes only from the arrows; continue resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only by ticks that run while neither flag is set.
     */
    private long timeRemaining = 0; // Para mantener el tiempo restante
    private int duration;

    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia28.ejercicio04;
        desc = Dia28.desc04;
        gif = Dia28.gif04;
        video = Dia28.video04;
        ejercicioNext = Dia28.ejercicio05;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These copies are captured by the info listener.
        String ejerTitle = ejercicio;


        String ejerDesc = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView image = view.findViewById(R.id.ejer4);
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // Edits the existing layout params of this step's slot image (ejer4) to a height of 100
        // pixels.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // Stops the GIF and pauses the timer before the detail screen opens; returning does not
        // restart the timer, so continue is needed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent vc = new Intent(getContext(), DetailActCls.class);
                vc.putExtra("titulo", ejerTitle);
                vc.putExtra("desc", ejerDesc);
                vc.putExtra("gif", gifUrl);
                vc.putExtra("video", videoUrl);

                startActivity(vc);


            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Step length in seconds, e.g. "60" gives 60; non-integer text makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia28.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // A new timer is started from timeRemaining, since the previous one cancelled itself after
        // seeing isPaused.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Sincronizar isCanceled con isPaused
                // Crear un temporizador nuevo usando el tiempo restante
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration means the int field in seconds here, because the local long
                            // duration comes later in the method. With 60 s and 45000 ms left:
                            // 45000 / 600 = 75 percent still to go.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar si se ha pausado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks only when "voz" is true or unset; ttsManager is created later in
                // onCreateView, which works because no click arrives before the view is returned.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        // Raising isPaused is enough: the running timer checks it on its next tick, cancels, and
        // leaves timeRemaining at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                // Pausa el temporizador activando la bandera isPaused
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // With both flags set, any running timer cancels on its next tick, even after this
        // fragment has been replaced.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Establecer isCanceled a true para garantizar que el temporizador se cancele

                if (sharedPref.getBoolean("voz", true)) {
                    String pausaStr = getResources().getString(R.string.pausa);
                    String ejercicioStr = ejercicio;
                    // Spoken text is pausa followed by this step's exercise name.
                    String text = pausaStr + ejercicioStr;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Announces the following exercise and loads P5, the same screen reached when the
        // countdown ends.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Establecer isCanceled a true para garantizar que el temporizador se cancele
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaStr = getResources().getString(R.string.pausa);
                    String ejercicioStr = ejercicioNext;
                    String text = pausaStr + ejercicioStr;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar appears mirrored as its value falls from 100 toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Made after the listeners that use it and before the first timer starts.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole step in milliseconds; this local shadows the field, so the tick uses
        // M4.this.duration. 60 s gives 60000 ms and a first progress of 60000 / 600 = 100.
        long duration = this.duration * 1000;

        // Counting begins immediately once the view is built.
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M4.this.duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar si se ha pausado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Becoming visible restarts only the GIF; the countdown waits for continue.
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
        // Moving to the background also pauses the countdown, so its next tick cancels it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar, which the last tick may have left above 0.
        progressBar.setProgress(0);
        // The whistle depends on "pito" and the spoken cue on "voz", both true when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausaStr = getResources().getString(R.string.pausa);
            String ejercicioStr = ejercicioNext;
            String text = pausaStr + ejercicioStr;
            ttsManager.initQueue(text);
        }

        Fragment fragment = new P5();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into content_main with no back stack entry, so Back does not
        // reopen this step; it depends on getActivity returning the attached activity.
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
