package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.w.M14;

/**
 * Rest screen shown before exercise 14 of Dia08. It counts down the rest time, then opens M14. The
 * left and right arrows jump to M13 or M14 at once.
 */
public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    /**
     * Runs on every view creation, so each new view reads Dia08 again and starts a new countdown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // obtener los datos del ejercicio desde Dia08
        ejercicio0Name = Dia08.ejercicio13;
        // ejercicio0Name holds the previous exercise, which the left arrow announces.
        // ejercicioName holds the upcoming one, which the right arrow and the finished countdown
        // announce.
        ejercicioName = Dia08.ejercicio14;
        ejercicioDesc = Dia08.desc14;
        ejercicioGif = Dia08.gif14;
        ejercicioVideo = Dia08.video14;

        TextView tituloTextView = (TextView) view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        //cargar el gif en el gifImageView usando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // marcar el ejercicio actual con ic_ejercicios en rojo oscuro
        ImageView preview =  view.findViewById(R.id.ejer14);
        preview.setImageResource(R.drawable.ic_ejercicios);
        preview.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // cambiar la altura del ic_ejercicios a 100
        ViewGroup.LayoutParams params = preview.getLayoutParams();
        // The value is in pixels, not dp. The view is not asked to re-layout here, so the new
        // height applies on its next layout pass.
        params.height = 100;

        // Final copies for the click listener, taken when the view is created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // agregar un listener al botón
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused. The running timer then cancels itself on its
        // next tick, and the user must press continuar to resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // crear un intent para iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // agregar los datos pasados como parámetros al intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // obtener el TextView
        TextView textPausa = view.findViewById(R.id.textPausa);
        // establecer el texto en el TextView
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Dia08.timePause must hold a whole number of seconds. Integer.parseInt throws
        // NumberFormatException on anything else, including null or an empty string.
        duration = Integer.parseInt(Dia08.timePause); // Leer la duración de la pausa y convertirla a un número entero
        progressBar = view.findViewById(R.id.progressBar);
        // Girar el ProgressBar circular 180 grados

        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Seconds become milliseconds. For example, 30 gives 30000.
        long timerDuration = duration * 1000; // Multiplicar el valor por 1000 para obtener el número de milisegundos

        // agregar un listener al botón
        ImageView pausaButton = view.findViewById(R.id.pausa);
        // Pause only sets the flag. The countdown stops on its next tick, and timeRemaining keeps
        // the last value shown.
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);;
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });
        // agregar un listener al botón
        ImageView leftButton = view.findViewById(R.id.left);
        // Going back cancels this countdown and shows M13, announcing the previous exercise by
        // name.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M13());
            }
        });
        // agregar un listener al botón
        ImageView rightButton = view.findViewById(R.id.right);
        // Skipping cancels the countdown and shows M14 straight away, with no whistle.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M14());
            }
        });
        // agregar un listener al botón
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining, since the stopped one
        // cannot be resumed. This timer's onFinish only loads M14 and plays no whistle or voice.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false; // establecer isPaused como false
                isCanceled = false;
                // reanudar la cuenta regresiva desde el valor actual de timeRemaining
                new CountDownTimer(timeRemaining, 100) {
                    // definir cuánto quieres contar (mientras no se pause)
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // verificar si la cuenta regresiva está en pausa
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a percentage of the full rest. With duration 30, 30000 ms /
                            // 300 = 100 at the start, and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Dividir el número de milisegundos por el número de divisiones
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;//  cambiar el valor del tiempo restante
                        } else {
                            // A tick after pause or cancel stops this timer, so onFinish does not
                            // run for it.
                            cancel(); // cancelar la cuenta regresiva
                        }
                    }

                    // qué hacer cuando la cuenta regresiva termina
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // definir cuánto quieres contar (mientras no se pause)
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            // qué hacer cada 100 milisegundos
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // verificar si la cuenta regresiva está en pausa
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same 0-100 scale as the resume timer: remaining ms divided by (duration *
                    // 10).
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Dividir el número de milisegundos por el número de divisiones
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;//  cambiar el valor del tiempo restante
                } else {
                    // Pause, onPause and the arrow buttons all end the countdown here, at the
                    // first tick after the flag is set.
                    cancel(); // cancelar la cuenta regresiva
                }
            }

            // qué hacer cuando la cuenta regresiva termina
            public void onFinish() {
                // The "pito" and "voz" preferences default to true when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(P14.this.getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Poner a cero el ProgressBar circular cuando la cuenta regresiva finaliza
                progressBar.setProgress(0);
                // Runs only if every tick passed the check, meaning the rest ran to the end
                // without a pause.
                loadFragment(new M14());
            }
        };
        timer.start(); // iniciar la cuenta regresiva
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
        // Leaving the screen counts as a pause, so the countdown stops and waits for continuar.
        isPaused = true;
    }

    //funcion loadFragment reemplaza el contenido del contenedor content_main por el fragmento dado
    public void  loadFragment(Fragment  fragment){
        //reemplaza el fragmento
        FragmentTransaction  ifragmento =
                getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the fragment in content_main without adding to the back stack.
        ifragmento.replace(R.id.content_main, fragment);
        ifragmento.commit();
    }
}
