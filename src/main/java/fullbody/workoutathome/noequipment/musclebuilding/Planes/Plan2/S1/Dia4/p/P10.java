/*
 * Runs a rest countdown of Dia04ActTime.timePause seconds while showing the name and GIF of the
 * exercise held in the tenth set of Dia04ActTime fields, then replaces the content area with M10.
 * onCreateView reads those static fields, wires the buttons and starts a timer whose ticks update
 * the text, the progress bar and timeRemaining. Pause, info and onPause only raise isPaused, and
 * the arrows also raise isCanceled; the running timer sees either flag at its next tick and
 * cancels itself. Continuar clears both flags and starts a fresh timer from timeRemaining, so
 * resuming depends on the value stored by the last tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.workout.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds; both timers divide by duration*10 to turn the remaining
     * milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, both arrows and onPause; each timer checks it on every tick and
     * cancels itself when it is set.
     */
    private boolean isPaused = false; // Variable para controlar el estado de pausa
    private boolean isCanceled = false; // Variable para controlar el estado de cancelación

    /**
     * Milliseconds left as of the last tick that ran with no flag set; Continuar builds its new
     * timer from this value, and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

   // para mostrar descripcion gif video
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All five values are copied from static fields of Dia04ActTime once, when the view is
        // built, so later changes to those fields do not reach this screen.
        ejercicio0Name= Dia04ActTime.ejercicio09;
        //para saber cual fragmento se abrio:
        ejercicioName =Dia04ActTime.ejercicio10;
        ejercicioDesc =Dia04ActTime.desc10;
        ejercicioGif =Dia04ActTime.gif10;
        ejercicioVideo =Dia04ActTime.video10;

        TextView titulo = inflate.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = inflate.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer10 slot gets the exercise icon tinted dark red and a fixed height of 100 pixels;
        // its layout params must already exist for the height assignment.
        ImageView iconoEjer= inflate.findViewById(R.id.ejer10);
        //APLICAR ICONO + COLOR
        iconoEjer.setImageResource(R.drawable.ic_ejercicios);
        iconoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconoEjer.getLayoutParams().height=100; //tamaño en pixels

        //SHOW DESCRIPTION EJERCICIOS: titu-desc-gif-video
        //Para <INFO>
        String titu= ejercicioName;
        String des=ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayoutInfo = inflate.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown but nothing resumes it on return; the
        // user has to tap Continuar.
        linearLayoutInfo.setOnClickListener(clickedView -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent (getContext(), DetailActCls.class);
            intent.putExtra("titulo",titu);
            intent.putExtra("desc",des);
            intent.putExtra("gif",g);
            intent.putExtra("video",v);
            startActivity(intent);
        });

        TextView textPausa = inflate.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Holds the switches voz (spoken cues) and pito (whistle); every check below treats a
        // missing key as switched on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = inflate.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // rotar el progressbar 180 grados
        textView = inflate.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "20" gives 20000 ms; the product is computed in int and then widened
        // to long.
        long durationMillis = duration * 1000; //para cuenta atras

        ImageView imageViewPausa = inflate.findViewById(R.id.pausa);
        // Pause stops only the GIF and raises the flag; the timer cancels itself on its own next
        // tick, leaving timeRemaining at the last value shown.
        imageViewPausa.setOnClickListener(clickedView -> {
            gifImageView.stopAnimation();
            isPaused = true; // Establecer el estado de pausa en verdadero
            //VOZ TTS corta: pause
            if (sharedPref.getBoolean("voz", true)) {
                String textoTTS = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textoTTS);
            }
        });

        //son 2 // 1. flecha a la izquierda: q vuelva al ejercicio anterior:
        ImageView imageViewLeft = inflate.findViewById(R.id.left);
        // Both flags are raised before the swap so the running timer cancels itself at its next
        // tick instead of counting on behind the new fragment.
        imageViewLeft.setOnClickListener(clickedView -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String textoTTS = ejercicio0Name;
                ttsManager.initQueue(textoTTS);
            };

            loadFragment(new M9());
        });

        //2.flecha derecha: q pase al siguiente ejercicio
        ImageView imageViewRight = inflate.findViewById(R.id.right);
        // Skips the rest of the countdown: the upcoming exercise name is queued and M10 is shown
        // at once.
        imageViewRight.setOnClickListener(clickedView -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String textoTTS = ejercicioName;
                ttsManager.initQueue(textoTTS);
            };

            loadFragment(new M10());
        });

        ImageView imageViewContinuar = inflate.findViewById(R.id.continuar);
        // Resume path: clears both flags and builds a new timer from timeRemaining, since the old
        // one has already cancelled itself.
        imageViewContinuar.setOnClickListener(clickedView -> {
            if (sharedPref.getBoolean("voz", true)) {
                String textoTTS = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textoTTS);
            }

            gifImageView.startAnimation();
            isPaused = false; // Establecer el estado de pausa en falso

            isCanceled = false;
            //Continuar la cuenta atras desde el tiempo restante
            long durationTime = timeRemaining;
            CountDownTimer timer = new CountDownTimer(durationTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        this.cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // calcular el progreso restante
                        long progressRestante = (millisUntilFinished) /(duration*10);
                        int progreso = (int) (progressRestante);
                        // actualizar la barra de progreso
                        progressBar.setProgress(progreso);
                        // actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                }
                // Unlike the first timer, this finish only loads M10, with no whistle and no
                // spoken name.
                @Override
                public void onFinish() {
                    //cargar siguiente ejercicio
                    loadFragment(new M10());
                }
            };
            timer.start();
        });

        // First countdown, started as soon as the view is built, with a 100 ms tick interval.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Integer division floors the seconds shown: 15999 ms left displays 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // calcular el progreso restante
                    long progressRemaining = (millisUntilFinished) /(duration*10);
                    int progress = (int) (progressRemaining);
                    // actualizar la barra de progreso
                    progressBar.setProgress(progress);
                    // actualizar el tiempo restante:
                    timeRemaining = millisUntilFinished;
                }
            }

            //SONIDO silbato -segun preferencias-:
            @Override
            public void onFinish() {
                //silbato
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //voz NUEVO EJERCICIO
                if (sharedPref.getBoolean("voz", true)) {
                    String textoTTS = ejercicioName;
                    ttsManager.initQueue(textoTTS);
                }

                progressBar.setProgress(0);

                //cargar fragment:
                loadFragment(new M10());
            }
        }.start();

        return inflate;
    }

    //PARA ejecutar el GIF :
    @Override
    public void onStart() {
        // The GIF restarts whenever the fragment starts, but the countdown does not; isPaused set
        // in onPause stays set until Continuar is tapped.
        super.onStart();
        gifImageView.startAnimation(); // inicia la animación cuando se inicia el fragmento
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // detiene la animación cuando se detiene el fragmento
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // detiene la animación cuando se pausa el fragmento
        // Leaving the screen, for DetailActCls or the background, stops the countdown at its next
        // tick.
        isPaused = true; // Establecer el fragmento en pausa
    }

    //para cambiar de fragment:
    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in R.id.content_main of the host activity; getActivity() must be
        // non-null, so this needs the fragment still attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
