/*
 * Runs one timed exercise screen for a day's routine, using the thirteenth entry of Dia01ActTime.
 * onCreateView reads the exercise's name, description, GIF and video links, plus the shared series
 * length, from static fields. It fills the layout and starts a countdown at once. Pausing actions
 * only raise the isPaused or isCanceled flags: the running timer sees them on its next tick and
 * cancels itself, keeping the last value in timeRemaining, and continuar builds a fresh timer from
 * that value. A finished countdown or a tap on right loads P14 into the activity's content_main
 * container, and left loads P13; each step can add a whistle or spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds, parsed once in onCreateView; both timers also use it as the base
     * of the progress percentage.
     */
    private int duration;
    private boolean isPaused = false; // Estado de pausa
    private boolean isCanceled = false; // Controla si el temporizador se ha cancelado
    /**
     * Updated on every tick that runs while neither flag is set, so it always holds the last value
     * shown; continuar restarts from it.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields must already be filled by Dia01ActTime before this fragment is
        // created; ejercicioNext is the fourteenth entry and is only used in spoken cues for
        // moving forward.
        ejercicio=Dia01ActTime.ejercicio13;
        desc=Dia01ActTime.desc13;
        gif=Dia01ActTime.gif13;
        video=Dia01ActTime.video13;
        ejercicioNext=Dia01ActTime.ejercicio14;




        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Final local copies so the anonymous info listener can capture the values as they are at
        // creation.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels and is set before the view has a parent (inflate used attachToRoot
        // false), so the first layout pass already uses it.
        ejer.getLayoutParams().height =100;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Freezes the screen while the detail activity is open: the GIF stops, and the
                // raised flag makes the running timer cancel itself on its next tick; the user
                // resumes with continuar.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl); // Agregar enlace al GIF
                intent.putExtra("video", videoUrl); // Agregar enlace al video
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts view creation before any timer exists.
        duration = Integer.parseInt(Dia01ActTime.timeSerie); // Duración en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer is needed because the old one cancelled itself; both flags are
                // cleared first, otherwise the new timer's first tick would cancel it as well.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // Reinicia la bandera de cancelación al presionar "Continuar"

                // Obtener el tiempo restante
                long timeToStart = timeRemaining;
                // Starts from timeRemaining, not the full duration, so the seconds and the bar
                // continue from where the last accepted tick left them.
                CountDownTimer countDownTimer = new CountDownTimer(timeToStart, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same formula as the first timer and still relative to the full
                            // duration, so a resumed bar picks up at the same level instead of
                            // jumping back to 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Cuando la cuenta regresiva termina

                        onCountdownFinish();

                    }
                };
                countDownTimer.start();

                // Verificar la configuración de voz
                boolean isVozMuted = sharedPref.getBoolean("voz", true); // Por defecto, la voz está activada

                // The "voz" preference defaults to true when it is absent; when it is true, the
                // resume phrase is queued on the TTS manager.
                if (isVozMuted) {
                    String cwak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cwak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                boolean isVozMuted = sharedPref.getBoolean("voz", true); // Por defecto, la voz está activada

                if (isVozMuted) {
                    String cwak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cwak);
                }

                // Only the flag changes here; the timer stops itself on its next tick and leaves
                // timeRemaining at the last displayed value.
                isPaused = true; // Actualiza el estado de pausa
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer cancels on its next tick instead of
                // calling onCountdownFinish after this fragment is replaced; the cue names the
                // current exercise because left goes to P13.
                isPaused = true;
                isCanceled = true; // Activa la bandera de cancelación al presionar "left"
                boolean isVozMuted = sharedPref.getBoolean("voz", true); // Por defecto, la voz está activada

                if (isVozMuted) {
                    String cwak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(cwak);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same shutdown as left, but the cue names the next exercise and P14 is loaded,
                // the same target as a finished countdown.
                isPaused = true;
                isCanceled = true; // Activa la bandera de cancelación al presionar "right"
                boolean isVozMuted = sharedPref.getBoolean("voz", true); // Por defecto, la voz está activada

                if (isVozMuted) {
                    String cwak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(cwak);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the shrinking fill is drawn from the opposite end of the bar.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager

        ttsManager = new TTSManager();
        // The TTS manager, progressBar and textView are all set before the first timer starts,
        // because every tick writes to the views and onCountdownFinish uses the manager.
        ttsManager.init(getContext());
        // The multiplication is done in int and only then widened to long; for example, 30 seconds
        // becomes 30000 ms.
        long timeToStart = (duration * 1000); // Convertir duración a milisegundos

        CountDownTimer countDownTimer = new CountDownTimer(timeToStart, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated: 14999 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Gives the remaining share as 0 to 100. With a duration of 30 the divisor is
                    // 300, so 30000 ms gives 100, 15000 ms gives 50, and 299 ms gives 0 through
                    // integer division.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick ends this timer for good; a paused countdown
                    // continues only through the new timer built by continuar.
                    cancel();
                }
            }

            public void onFinish() {
                // Cuando la cuenta regresiva termina
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown itself is not
        // resumed here.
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
        // Leaving the screen pauses the countdown through the flag, and it stays paused until
        // continuar is tapped.
        isPaused = true; // Asegúrate de que isPaused sea verdadero cuando el fragmento se pausa
    }

    /**
     * Common end for both the first and the resumed timers: empties the bar, plays the whistle if
     * "pito" is true (the default when absent), speaks the next exercise if "voz" is true, then
     * moves on to P14.
     */
    private void onCountdownFinish() {
        // Método llamado cuando la cuenta regresiva termina
        progressBar.setProgress(0);
        boolean isPitoActive = sharedPref.getBoolean("pito", true); // Por defecto, el pito está activado

        if (isPitoActive) {
            SoundPool.playWhistle(getContext());
        }

        // Verificar la configuración de voz
        boolean isVozMuted = sharedPref.getBoolean("voz", true); // Por defecto, la voz está activada

        if (isVozMuted) {
            String cwak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(cwak);
        }
        loadFragment(new P14());
    }

    /**
     * Replaces whatever fragment is in content_main and commits without adding to the back stack;
     * the fragment must be attached, since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
