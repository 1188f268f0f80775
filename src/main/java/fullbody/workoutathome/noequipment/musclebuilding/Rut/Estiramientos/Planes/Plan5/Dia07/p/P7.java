package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M7;

/**
 * Countdown screen shown before exercise 07 of Dia07. The timer counts down Dia07.timePause
 * seconds, then replaces itself with M7. The left button goes back to M6 and the right button
 * skips ahead to M7.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Dia07.timePause. The progress math divides by
     * duration*10, so a value of 0 makes every tick throw ArithmeticException.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last tick ran. The continue button restarts from this value, so
     * it stays 0 until the first tick fires.
     */
    private long timeRemaining = 0;
    private TextView textView;
    /**
     * Name of the previous exercise. The left button speaks it before going back to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    //Constructor de clase
    public P7() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Seteamos los ejercicios
        ejercicio0Name = Dia07.ejercicio06;
        ejercicioName = Dia07.ejercicio07;
        ejercicioDesc = Dia07.desc07;
        ejercicioGif = Dia07.gif07;
        ejercicioVideo = Dia07.video07;

        TextView nombre_ejercicio = (TextView) v.findViewById(R.id.titulo);
        nombre_ejercicio.setText(ejercicioName);

        //Cargo el gif del ejercicio
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Cargamos la imagen del ejercicio
        ImageView ejerImage =  (ImageView) v.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // This is a raw pixel value, not dp, so the icon's size depends on screen density.
        ejerImage.getLayoutParams().height = 100;

        // These are final copies because the anonymous click listener can only capture effectively
        // final locals.
        final String  titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //Si le doy click dentro de ejercicio titulo lanzo activity para ir a mostrar mas info del ejercicio
        LinearLayout tituloClick = (LinearLayout) v.findViewById(R.id.info);
        tituloClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Paro el gif
                gifImageView.stopAnimation();

                //Pausamos el ejercicio
                isPaused = true;

                //Lanzamos el activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        //Seteamos el texto de la pausa
        TextView textPause = (TextView) v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        //Asignamos variable de instancia sharedpreferences para ser usada fuera de este
        //metodo pero dentro de la instancia de la clase
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Dia07.timePause;
        //Duracion de la pausa o de preparate en segundos
        duration = Integer.parseInt(timePause);

        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that it empties in the opposite visual direction as
        // the progress value falls.
        this.progressBar.setRotation(180);
        this.textView = (TextView) v.findViewById(R.id.timer);

        //Instanciamos voz, para nuevos ejercicios en cola
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a 10 second pause gives 10000 ms. The multiplication is done in int before
        // widening to long.
        long milisecondss = duration * 1000;

        //Pausar
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Paro el gif
                gifImageView.stopAnimation();

                //Pausamos el ejercicio
                isPaused = true;

                //Si en configuracion la variable de voz esta activada entonces podemos usar la funcionalidad
                if (sharedPref.getBoolean("voz", true)){
                    //Mensaje
                    String mensaje_reanudar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje_reanudar);
                }
            }
        });

        //finalizar = anterior
        ImageView finalizar = (ImageView) v.findViewById(R.id.left);
        finalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pausado
                isPaused = true;

                //Cancelamos el timer
                isCanceled = true;

                //Si en configuracion la variable de voz esta activada entonces podemos usar la funcionalidad
                if (sharedPref.getBoolean("voz", true)){
                    //Mensaje
                    String mensaje_reanudar = ejercicio0Name;
                    ttsManager.initQueue(mensaje_reanudar);
                }
                //Lanzamos el fragment del ejercicio anterior
                loadFragment(new M6());
            }
        });

        //Skip = siguiente
        ImageView skip = (ImageView) v.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Pausado
                isPaused = true;

                //Cancelamos el timer
                isCanceled = true;

                //Si en configuracion la variable de voz esta activada entonces podemos usar la funcionalidad
                if (sharedPref.getBoolean("voz", true)){
                    //Mensaje
                    String mensaje_reanudar = ejercicioName;
                    // This speaks the upcoming exercise's name, matching the announcement made
                    // when the countdown ends normally.
                    ttsManager.initQueue(mensaje_reanudar);
                }

                //Lanzamos el fragment del ejercicio siguiente
                loadFragment(new M7());
            }
        });

        //Reanudar timer
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Si en configuracion la variable de voz esta activada entonces podemos usar la funcionalidad
                if (sharedPref.getBoolean("voz", true)){
                    //Mensaje
                    String wieder = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wieder);
                }

                //Iniciamos de nuevo el gif del ejercicio
                gifImageView.startAnimation();

                //Reiniciar timer
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it immediately.
                isCanceled = false;
                long milisecondss = timeRemaining;

                //Iniciamos CountDownTimer
                new CountDownTimer(milisecondss, 100){

                    //tick se llama cada 100 milisegundos
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished /1000));
                            // Example with duration 10: 10000 ms gives 100 at the start and 4500
                            // ms gives 45, so the bar runs from 100 down to 0.
                            int progress = (int) (millisUntilFinished /(duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // This is the initial countdown. Pause, skip and back stop it through the flags, not
        // through a stored reference.
        CountDownTimer timer = new CountDownTimer(milisecondss,100){

            //tick se llama cada 100 milisegundos
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished /1000));
                    int progress = (int) (millisUntilFinished /(duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                //Pito
                //Si en configuracion la variable de pito esta activada entonces podemos usar la funcionalidad
                if (sharedPref.getBoolean("pito", true)){
                    //Reproducimos el pito
                    SoundPool.playWhistle(getContext());
                }

                //Si en configuracion la variable de voz esta activada entonces podemos usar la funcionalidad
                if (sharedPref.getBoolean("voz", true)){
                    //Mensaje
                    String mensaje_reanudar = ejercicioName;
                    ttsManager.initQueue(mensaje_reanudar);
                }

                // Ticks stop before reaching 0, so the bar is cleared here explicitly.
                progressBar.setProgress(0);

                //Lanzamos el fragment del ejercicio siguiente
                loadFragment(new M7());
            }
        };
        timer.start();
        return v;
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
        // Leaving the screen pauses the countdown. It resumes only through the continue button,
        // not through onStart.
        isPaused = true;
    }

    //Cambiar al siguiente o anterior fragment
    public void loadFragment(Fragment fragment){
        // getActivity() is null if the fragment has been detached when a timer finishes.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
