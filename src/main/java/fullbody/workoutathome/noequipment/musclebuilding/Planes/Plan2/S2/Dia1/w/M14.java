/*
 * Runs one timed exercise screen for a day's routine, using the fourteenth entry of Dia01ActTime.
 * onCreateView copies the name, description, media links and series length from static fields,
 * builds the view and starts a countdown at once. The isPaused and isCanceled flags are shared
 * between the click listeners and the timers: a listener only sets a flag, and the active timer
 * cancels itself on its next tick, leaving the last remaining time in timeRemaining for continuar
 * to restart from. Left loads P14, while right and a finished countdown load P15 into
 * content_main, with an optional whistle and spoken cue.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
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
     * Series length in seconds; converted to milliseconds for the first timer and used as the base
     * of the progress percentage.
     */
    private int duration;
    private boolean isPaused = false; // Estado de pausa
    private boolean isCanceled = false; // Controla si el temporizador se ha cancelado
    /**
     * Only written by ticks that pass the flag check, so after any pause it equals the value last
     * shown on screen.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from Dia01ActTime's static fields, which must be set before this fragment exists;
        // ejercicioNext, the fifteenth entry, is only used in cues for moving forward.
        ejercicio=Dia01ActTime.ejercicio14;
        desc=Dia01ActTime.desc14;
        gif=Dia01ActTime.gif14;
        video=Dia01ActTime.video14;
        ejercicioNext=Dia01ActTime.ejercicio15;




        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies captured by the anonymous info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Pixel height set before the inflated view is attached, so the first layout already uses
        // it.
        ejer.getLayoutParams().height =100;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail activity stops the GIF and raises isPaused; the running timer
                // cancels itself on its next tick and waits for continuar.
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
        // A timeSerie that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException during view creation.
        duration = Integer.parseInt(Dia01ActTime.timeSerie); // Duración en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags before starting a new timer; if either stayed set, the new
                // timer would cancel itself on its first tick.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // Reinicia la bandera de cancelación al presionar "Continuar"

                // Obtener el tiempo restante
                long timeToStart = timeRemaining;
                // Counts down from the saved timeRemaining, so the display continues where the
                // last accepted tick stopped.
                CountDownTimer countDownTimer = new CountDownTimer(timeToStart, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage stays relative to the full duration; for example, with a
                            // duration of 20 the divisor is 200, and 8000 ms remaining shows 40.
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

                // "voz" defaults to true when absent; only then is the resume phrase queued.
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

                // Setting the flag is enough; the timer stops on its next tick, keeping
                // timeRemaining at the last displayed value.
                isPaused = true; // Actualiza el estado de pausa
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises both flags so the old timer cannot reach onCountdownFinish after the
                // fragment is replaced; the cue names the current exercise, and P14 is loaded.
                isPaused = true;
                isCanceled = true; // Activa la bandera de cancelación al presionar "left"
                boolean isVozMuted = sharedPref.getBoolean("voz", true); // Por defecto, la voz está activada

                if (isVozMuted) {
                    String cwak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(cwak);
                }
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same shutdown as left, but the cue names the next exercise and the target is
                // P15, which matches a finished countdown.
                isPaused = true;
                isCanceled = true; // Activa la bandera de cancelación al presionar "right"
                boolean isVozMuted = sharedPref.getBoolean("voz", true); // Por defecto, la voz está activada

                if (isVozMuted) {
                    String cwak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(cwak);
                }
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar's fill from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager

        ttsManager = new TTSManager();
        // Created before the first timer starts, since onCountdownFinish and the listeners queue
        // speech on it; the views used by ticks are assigned above for the same reason.
        ttsManager.init(getContext());
        // Multiplied in int, then widened to long: 45 seconds becomes 45000 ms.
        long timeToStart = (duration * 1000); // Convertir duración a milisegundos

        CountDownTimer countDownTimer = new CountDownTimer(timeToStart, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9999 ms displays 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // The remaining share as 0 to 100. With a duration of 30 the divisor is 300,
                    // so 30000 ms gives 100 and 150 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside its tick; after this, only a new timer
                    // from continuar moves the countdown.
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
        // Only the GIF restarts when the fragment becomes visible; the countdown does not.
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
        // The flag makes the running timer stop on its next tick; the user must tap continuar to
        // go on.
        isPaused = true; // Asegúrate de que isPaused sea verdadero cuando el fragmento se pausa
    }

    /**
     * Reached from either timer: empties the bar, whistles if "pito" is true (the default when
     * absent), speaks the next exercise name if "voz" is true, then loads P15.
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
        loadFragment(new P15());
    }

    /**
     * Swaps the fragment in content_main and commits without a back stack entry; getActivity()
     * must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
