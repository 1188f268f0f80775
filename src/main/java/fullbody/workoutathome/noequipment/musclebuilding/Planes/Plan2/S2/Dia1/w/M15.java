/*
 * Runs the last timed exercise screen for a day's routine, using the fifteenth entry of
 * Dia01ActTime. onCreateView copies that exercise's name, description, media links and series
 * length from static fields, hides the right button and starts a countdown immediately. Listeners
 * pause the countdown only through the shared isPaused and isCanceled flags: the active timer
 * cancels itself on its next tick, and continuar starts a new timer from timeRemaining. Left
 * reloads P15, and a finished countdown shows and speaks the end text, then loads MFinal into
 * content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M15 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per series, parsed in onCreateView and used both for the first timer and for the
     * progress percentage.
     */
    private int duration;
    private boolean isPaused = false; // Estado de pausa
    private boolean isCanceled = false; // Controla si el temporizador se ha cancelado
    /**
     * Holds the value of the last tick that passed the flag check; continuar restarts from it.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values must be set in Dia01ActTime's static fields before this fragment is created;
        // there is no next exercise here, so no ejercicioNext field exists.
        ejercicio=Dia01ActTime.ejercicio15;
        desc=Dia01ActTime.desc15;
        gif=Dia01ActTime.gif15;
        video=Dia01ActTime.video15;




        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies for capture by the anonymous info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Pixel height applied before the inflated view has a parent, so the first layout uses it.
        ejer.getLayoutParams().height =100;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the GIF and raises isPaused so the countdown halts on its next tick while
                // the detail activity is shown; continuar resumes it.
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
        // Integer.parseInt throws NumberFormatException for a timeSerie that is not a plain
        // integer.
        duration = Integer.parseInt(Dia01ActTime.timeSerie); // Duración en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // Reinicia la bandera de cancelación al presionar "Continuar"

                // Obtener el tiempo restante
                long timeToStart = timeRemaining;
                // Begins at timeRemaining so the countdown continues from the last displayed value
                // rather than restarting.
                CountDownTimer countDownTimer = new CountDownTimer(timeToStart, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Still measured against the full duration, so the bar resumes at the
                            // level it had when paused.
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

                // When "voz" is true (the default when absent), the resume phrase is queued.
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

                // The timer notices this flag on its next tick and cancels itself.
                isPaused = true; // Actualiza el estado de pausa
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags stops the old timer before P15 replaces this fragment, so it
                // cannot later run onCountdownFinish and load MFinal.
                isPaused = true;
                isCanceled = true; // Activa la bandera de cancelación al presionar "left"
                boolean isVozMuted = sharedPref.getBoolean("voz", true); // Por defecto, la voz está activada

                if (isVozMuted) {
                    String cwak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(cwak);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // As the final exercise, this screen has no forward target, so the right button is removed
        // from layout entirely.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the fill shrink toward the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager

        ttsManager = new TTSManager();
        // Set up before the first timer starts, because onCountdownFinish speaks through it;
        // progressBar and textView are also assigned earlier since every tick writes to them.
        ttsManager.init(getContext());
        // Computed in int and then widened to long: 60 becomes 60000 ms.
        long timeToStart = (duration * 1000); // Convertir duración a milisegundos

        CountDownTimer countDownTimer = new CountDownTimer(timeToStart, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncated whole seconds: 59999 ms shows 59.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining share from 0 to 100. With a duration of 40 the divisor is 400, so
                    // 20000 ms gives 50 and 399 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Ends this timer permanently; only continuar can start counting again.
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
        // The GIF restarts when the fragment becomes visible, but the countdown stays as it was.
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
        // The pause is carried by the flag, so the countdown waits for continuar after the
        // fragment returns.
        isPaused = true; // Asegúrate de que isPaused sea verdadero cuando el fragmento se pausa
    }

    private void onCountdownFinish() {

        // Unlike the earlier screens, the end of this countdown also replaces the timer text with
        // the end string and stops the GIF before moving on.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // The whistle plays only when "pito" is true, which is the default when the preference is
        // absent.
        boolean isPitoActive = sharedPref.getBoolean("pito", true); // Por defecto, el pito está activado

        if (isPitoActive) {
            SoundPool.playWhistle(getContext());
        }

        // Verificar la configuración de voz
        boolean isVozMuted = sharedPref.getBoolean("voz", true); // Por defecto, la voz está activada

        // When "voz" is true, the end string is spoken instead of a next exercise's name.
        if (isVozMuted) {
            String cwak = getResources().getString(R.string.end);
            ttsManager.initQueue(cwak);
        }
        loadFragment(new MFinal());
    }

    /**
     * Replaces the fragment in content_main and commits without a back stack entry; the fragment
     * must be attached so that getActivity() returns the host.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
