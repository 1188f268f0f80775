/*
 * Shows one timed exercise built from the 02 fields of Dia11 and counts it down for
 * Dia11.timeSerie seconds, with pause, continue, info, back and skip controls. onCreateView copies
 * the data, wires the buttons and starts the first countdown. The flags isPaused and isCanceled,
 * together with timeRemaining, are the state shared by the listeners, the lifecycle callbacks and
 * every timer built here. A timer tick that finds either flag set cancels its own timer, and the
 * continue button starts a new timer from timeRemaining. A finished countdown runs
 * onCountdownFinish, which whistles and speaks according to the "pito" and "voz" preferences and
 * then swaps in P3. Left swaps in P2 and right swaps in P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P3;

public class M2 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, by left and right, and by onPause; only the continue
     * button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before this fragment is replaced; the continue button clears
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear. It starts at 0 and is the
     * start value for a resumed timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia11.ejercicio02;
        desc = Dia11.desc02;
        gif = Dia11.gif02;
        video = Dia11.video02;
        ejercicioNext = Dia11.ejercicio03;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Obtener las referencias a las vistas e información del ejercicio para ser enviada a la actividad Detail
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Pausar el ejercicio
                gifImageView.stopAnimation();
                // A running timer stops at its next tick. After returning from DetailActCls the
                // count stays stopped until continue is pressed, since no lifecycle callback here
                // clears isPaused.
                isPaused = true;
                // Abrir la actividad Detail
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Obtener las preferencias de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Example: a timeSerie of "30" gives 30 seconds. A string that is not a plain integer
        // makes parseInt throw NumberFormatException, and view creation fails.
        duration = Integer.parseInt(Dia11.timeSerie);  // duración de la cuenta regresiva en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el contador
                long timeLeftInMillis = timeRemaining;
                // Builds a fresh timer from timeRemaining instead of resuming the old one, which
                // cancels itself once one of its ticks sees a flag set.
                CountDownTimer timer = new CountDownTimer(timeLeftInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds in one percent of the
                            // full length. Example with duration 30: the divisor is 300, so 15000
                            // ms left gives 50 and 29950 ms gives 99.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Iniciar el contador
                timer.start();

                // Verificar preferencia de voces para anunciar que se continúa
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only assigned near the end of onCreateView. This code runs on
                    // a click, after that method has returned, so ttsManager is set by then.
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el ejercicio
                gifImageView.stopAnimation();

                // Verificar preferencia de voces para anunciar la pausa
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {  // Si se ha habilitado la preferencia de sonido
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el ejercicio y el temporizador
                isPaused = true;
                // Both flags are set before the replace, so any tick that still arrives cancels
                // its timer instead of writing to this fragment's views.
                isCanceled = true;

                // Verificar preferencia de voces para anunciar la pausa
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks the pausa string followed by this exercise's own name, because left
                    // goes back to the P2 screen rather than ahead.
                    String nextExercise = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(nextExercise);
                }

                // Volver a la pausa de este ejercicio
                Fragment fragment = new P2();
                // Left returns to P2, while right and onCountdownFinish both move on to P3.
                loadFragment(fragment);
            }
        });



        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el ejercicio y el temporizador
                isPaused = true;
                isCanceled = true;

                // Verificar preferencia de voces
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Anunciar el siguiente ejercicio
                    String nextExercise = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(nextExercise);
                }

                // Cargar el siguiente ejercicio
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Mirrors the bar so that the shrinking percentage empties toward the opposite edge.
        progressBar.setRotation(180); // rotar 180 grados
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set but before the timer starts; every use of ttsManager
        // sits in a click or timer callback.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el contador
        long timeLeftInMillis = duration * 1000;  // multiplica los segundos por 1000 para obtener el tiempo en milisegundos
        // The initial length is computed in int and then widened, so 30 seconds becomes 30000 ms.
        CountDownTimer timer = new CountDownTimer(timeLeftInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14999 ms left shows as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Only raises the flag: the current timer cancels at its next tick, and no lifecycle
        // method restarts it.
        isPaused = true;  // Pausar el contador cuando la actividad entra en estado de pausa
    }

    /**
     * Reached from either timer's onFinish. The "pito" and "voz" preferences default to true when
     * unset, so by default this whistles and announces ejercicioNext before showing P3.
     */
    private void onCountdownFinish() {
        // Cambiar el progreso del ProgressBar a 0% cuando el contador llega a 0
        progressBar.setProgress(0);

        // Verificar preferencia de sonido para reproducir el pitido
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            // SoundPool is the app's AConfig class, not android.media.SoundPool.
            SoundPool.playWhistle(getContext());
        }

        // Verificar preferencia de voces para anunciar el siguiente ejercicio
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String pause = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(pause);
        }

        // Cargar el siguiente ejercicio
        Fragment fragment = new P3();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity without adding a back
     * stack entry, so back does not return to this screen. getActivity() is null once the fragment
     * is detached, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
