/*
 * Counts down a rest period before the second exercise of this day, reading that exercise's name,
 * description, GIF and video, plus the pause length, from static fields of Dia06ActTime.
 * onCreateView wires every button and starts the first countdown. Its ticks and the button
 * listeners share the isPaused, isCanceled and timeRemaining fields. Pausing only raises a flag,
 * so a running timer stops itself on its next tick, and continuing builds a fresh timer from the
 * last stored remaining time. Every way out of the screen goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before the second exercise of this day. It counts down the pause, then
 * replaces itself with M2; the left and right arrows jump to ExerciseFragment or M2 at once.
 */
public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds. It sets the timer length and is also the divisor that turns
     * remaining milliseconds into a progress value.
     */
    private int duration;
    /**
     * Raised by the pause button, the info panel, both arrows and onPause. Each tick checks it and
     * cancels its own timer, so the countdown halts within about 100 ms, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; the continue button starts its new timer
     * from here. It stays 0 until a first tick has stored a value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 01 field names the exercise before this rest and is spoken by the left arrow. The 02
        // fields describe the coming exercise shown in the title, GIF and info panel.
        ejercicio0Name = Dia06ActTime.ejercicio01;
        ejercicioName = Dia06ActTime.ejercicio02;
        ejercicioDesc = Dia06ActTime.desc02;
        ejercicioGif = Dia06ActTime.gif02;
        ejercicioVideo = Dia06ActTime.video02;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the second position indicator with the exercise icon in red, marking which
        // exercise of the day comes next.
        ImageView circulo1 = view.findViewById(R.id.ejer2);

        circulo1.setImageResource(R.drawable.ic_ejercicios);

        circulo1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

// Para cambiar el tamaño del ImageView, debes agregar o modificar los siguientes atributos:
        ViewGroup.LayoutParams params = circulo1.getLayoutParams();
        params.height = 100; // Alto (puedes cambiarlo según tus necesidades)
        // Agrega un OnClickListener al LinearLayout
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown and the GIF. On return, onStart restarts
        // only the GIF, so the user must press continue to resume the rest.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Crea un Intent para iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agrega los datos que deseas pasar a la nueva actividad
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Inicia la nueva actividad
                startActivity(intent);
            }
        });


        TextView textPausaTextView = view.findViewById(R.id.textPausa);
        textPausaTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a plain integer by the time this view is built; null or other text
        // makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half around so the bar is drawn from the opposite end while its value falls from
        // 100 to 0.
        progressBar.setRotation(180);
        // Inicializar el TextView
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timerInMilliseconds = duration * 1000;


        ImageView repetir = view.findViewById(R.id.pausa);
        // Pause only raises isPaused, leaving timeRemaining at the last ticked value for continue.
        // With the "voz" preference on, which is its default when unset, the pause message is
        // spoken.
        repetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView ejerAnterior = view.findViewById(R.id.left);
        // Left arrow: setting both flags stops the current timer on its next tick. The previous
        // exercise's name is then spoken if "voz" is on, and ExerciseFragment takes this screen's
        // place.
        ejerAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new ExerciseFragment());
            }
        });



        ImageView ejerSiguiente = view.findViewById(R.id.right);
        // Right arrow: skips the rest, speaks the coming exercise's name if "voz" is on, and goes
        // straight to M2.
        ejerSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });

        // Continue clears both flags and starts a new timer from timeRemaining, with the same tick
        // logic as the first timer. When it runs out it loads M2 without the whistle or spoken
        // name that the first timer's onFinish plays.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                        } else {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            int val = (int) (millisUntilFinished / ( duration * 10));
                            progressBar.setProgress(val);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                };
                countDownTimer.start();
            }
        });


        CountDownTimer countDownTimer = new CountDownTimer(timerInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick is how every other control stops this timer,
                // since none of them holds a reference to it.
                if (isPaused || isCanceled) {
                    this.cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                } else {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    // duration * 10 is one hundredth of the pause in ms, so the remaining time
                    // maps onto 100..0. With a 30 s pause, 30000 / 300 = 100 at the start and
                    // 15000 / 300 = 50 halfway.
                    int val = (int) (millisUntilFinished / ( duration * 10));
                    progressBar.setProgress(val);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless "pito" is false, and the coming exercise's name is
                // spoken unless "voz" is false. Both default to on when unset.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); };
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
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
        // Raising the shared flag makes the running timer cancel itself on its next tick, instead
        // of finishing in the background and loading M2.
        isPaused=true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity. It needs the fragment
     * to be attached, since getActivity() returns null otherwise, and the FragmentManager applies
     * the commit asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
