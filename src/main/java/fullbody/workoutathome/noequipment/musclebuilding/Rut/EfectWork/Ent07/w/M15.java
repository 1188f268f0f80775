/*
 * Runs one timed exercise set using the ejercicio15, desc15, gif15 and video15 entries of
 * Ent07Act. It shows the name and gif, starts a countdown of timeSerie seconds as soon as the view
 * is built, and mirrors the time left in a text view and a reversed progress bar. Any path that
 * raises isPaused or isCanceled makes the running timer cancel itself on its next tick. The last
 * tick's value stays in timeRemaining, and the continue button builds a fresh timer from it. At
 * the end it can whistle and speak, then swaps in MFinal; the left arrow swaps in P15 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p.P15;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared by every listener, both timers and onPause; setting it true does not stop a timer
     * directly, the timer checks it on each tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable de control para la cancelación del temporizador
    private long timeRemaining = 0; // Tiempo restante para reanudar el temporizador
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video;
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds, parsed from Ent07Act.timeSerie with Integer.parseInt, which throws
     * NumberFormatException on non-integer text; it sets the first countdown's length and is the
     * base of the progress divisor.
     */
    private int duration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static fields of Ent07Act when the view is built, so they must already hold
        // values by then.
        ejercicio = Ent07Act.ejercicio15;
        desc = Ent07Act.desc15;
        gif = Ent07Act.gif15;
        video = Ent07Act.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener, which sends the values read here.
        String titlee = ejercicio;
        String descc = desc;
        String giff = gif;
        String videoo = video;

        // Marks this exercise's entry, ejer15, with the ic_tool_8 drawable and a layout height of
        // 100 px.
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ejer15.getLayoutParams().height = 100;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown. It stays paused after
                // returning until continue is pressed, since onStart only restarts the gif.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un intent para iniciar la actividad segunda
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar los datos al intent
                intent.putExtra("titulo", titlee);
                intent.putExtra("desc", descc);
                intent.putExtra("gif", giff);
                intent.putExtra("video", videoo);

                // Iniciar la actividad segunda con el intent
                startActivity(intent);
            }
        });

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de duración de la serie
        duration = Integer.parseInt(Ent07Act.timeSerie);

        // Obtener el botón
        ImageView continuar = view.findViewById(R.id.continuar);

        // Agregar el OnClickListener al botón
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming builds a new timer rather than restarting the old one, which cancelled
                // itself. Example: paused with 12400 ms left, the new timer counts down 12400 ms
                // and the display carries on from 12.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // timeRemaining starts at 0 and only a tick updates it, so a press before the
                // first tick starts a zero-length timer.
                long timeLeft = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Formatear y mostrar el tiempo restante en el TextView
                            String timeRemaining = String.valueOf(millisUntilFinished / 1000);
                            // Shows whole seconds, truncated: 14999 ms left shows 14. The local
                            // String shadows the field, which is why the field is written through
                            // M15.this.
                            textView.setText(timeRemaining);

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante para reanudar el temporizador
                            M15.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick is how pause, info, the left arrow and
                            // onPause stop this timer; timeRemaining keeps the value from the last
                            // tick that ran.
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cuando se completa la cuenta regresiva
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                boolean voz = sharedPref.getBoolean("voz", true); // Valor predeterminado: true (habilitado)
                if (voz) {
                    // Narrar usando TTSManager
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true); // Valor predeterminado: true (habilitado)
                if (voz) {
                    // Narrar usando TTSManager
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                // The timer is not cancelled here; it sees this flag on its next tick and cancels
                // itself, leaving timeRemaining for the continue button.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised before leaving so the timer cancels at its next tick
                // instead of running on to onFinish and loading MFinal over P15.
                isPaused = true;
                isCanceled = true; // Establecer la variable de cancelación en true

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String s1 = getResources().getString(R.string.pausa);
                    String s3 = ejercicio;
                    // The pausa text is joined straight to the exercise name, with no separator
                    // added here.
                    ttsManager.initQueue(s1 + s3);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // No forward arrow here: the only ways on are P15 through the left arrow and MFinal when
        // the countdown ends.
        right.setVisibility(view.GONE);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes a falling progress value empty from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The TTS helper, bar and timer text must all exist before the timer below starts, because
        // its callbacks use them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before widening to long, so it is exact only up to
        // 2147483 seconds. Example: timeSerie 30 gives 30000 ms.
        long duracion = 1000 * duration;

        // Inicializar el CountDownTimer con la duración obtenida
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Formatear y mostrar el tiempo restante en el TextView
                    String timeRemaining = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeRemaining);

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Progress is the share of the whole set still left, in hundredths:
                    // milliseconds divided by duration times 10. Example: duration 30 gives
                    // divisor 300, so 30000 ms shows 100 and 15000 ms shows 50.
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante para reanudar el temporizador
                    M15.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // Cuando se completa la cuenta regresiva
                onCountdownFinish();
            }
        };

        // The countdown starts as soon as the view is built, without waiting for the continue
        // button.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; a countdown paused by onPause stays paused until continue is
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
        // Leaving the foreground pauses the countdown through the shared flag, and the timer
        // cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. Sound, speech and the string lookups run before the
     * replace is committed, while this fragment is still attached.
     */
    private void onCountdownFinish() {
        // Código para ejecutar cuando se completa la cuenta regresiva
        progressBar.setProgress(0);
        // Mostrar un mensaje de finalización
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        boolean pito = sharedPref.getBoolean("pito", true); // Valor predeterminado: true (habilitado)
        if (pito) {
            // Reproducir sonido
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true); // Valor predeterminado: true (habilitado)
        if (voz) {
            String s = getResources().getString(R.string.end);
            ttsManager.initQueue(s);
        }

        loadFragment(new MFinal());
    }

    /**
     * Replaces whatever fills content_main with the given fragment. commit schedules the change
     * rather than applying it at once, and the transaction is not added to the back stack.
     */
    public void loadFragment (Fragment fragment)  {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
