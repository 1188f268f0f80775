package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M8;

/**
 * Rest screen shown before the eighth exercise of this day: it counts down the pause time from
 * Dia15, then replaces itself with M8. Left goes back to M7.
 */
public class P8 extends Fragment {

    private int duration; //duracion en segundos
    private GifImageView gifImageView; //instancia del gif del ejercicio
    private TextView textView; //instancia del timer
    private ProgressBar progressBar; //instancia de la barra de progreso
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false); //obtenemos la vista

        ejercicio0Name = Dia15.ejercicio07;
        ejercicioName = Dia15.ejercicio08;
        ejercicioDesc = Dia15.desc08;
        ejercicioGif = Dia15.gif08;
        ejercicioVideo = Dia15.video08;

        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //cargamos el gif del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //icono ejercicios
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer8.getLayoutParams();
        // The new height only takes effect at the next layout pass, because setLayoutParams is not
        // called.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        //ir a la actividad de detalle del ejercicio
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open. It only resumes through
                // the continue button; returning from the detail screen does not resume it.
                isPaused = true;

                //ir a DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //preparate
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause time from Dia15 is read as whole seconds. A string that is not an integer
        // throws NumberFormatException here.
        duration = Integer.parseInt(Dia15.timePause);

        //barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as the progress value falls the bar empties from the
        // other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before widening to long. Any realistic number of seconds
        // stays far below int overflow.
        long timeMillis = duration * 1000;

        //clic en pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //pausa
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts default to on when the "voz" preference has never been set. The
                // same default applies to every check below.
                if (sharedPref.getBoolean("voz", true)) { //leer el mensaje de pausa
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }

            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself on its next tick and does not fire onFinish.
                isPaused = true;
                isCanceled = true;

                //leer ejercicio0Name
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }

                //volvemos al ejercicio anterior
                loadFragment(new M7());
            }
        });

        //right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //leer el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                //ir al ejercicio
                loadFragment(new M8());
            }
        });

        //reanudar
        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //weiter
                if (sharedPref.getBoolean("voz", true)) { //leer el mensaje de reanudar
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                //reanudamos el tiempo y el gif
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the last value saved by a tick, so the resumed countdown can be up
                // to one tick (100 ms) longer than what was really left.
                long millisUntilFinished = timeRemaining;

                //nuevo timer con el tiempo restante
                new CountDownTimer(millisUntilFinished, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        //codigo para el temporizador
                        if (isPaused || isCanceled) {
                            cancel(); //cancelamos el temporizador
                        } else {
                            long seconds = millisUntilFinished / 1000; //calculamos los segundos
                            textView.setText(String.valueOf(seconds));
                            // Progress is a percentage of the pause when the bar's max is 100. For
                            // example, with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress); //establecemos el progreso de la barra en la vista
                            //actualizamos la duracion restante en caso de que se pause el tiempo
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        //codigo despues de que finaliza el temporizador
                        loadFragment(new M8());
                    }
                }.start();

            }
        }); //fin del clic sobre continuar

        // The countdown starts as soon as the view is built, before onStart.
        new CountDownTimer(timeMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                //codigo para el temporizador
                if (isPaused || isCanceled) {
                    cancel(); //cancelamos el temporizador
                } else {
                    long seconds = millisUntilFinished / 1000; //calculamos los segundos
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress); //establecemos el progreso de la barra en la vista
                    //actualizamos la duracion restante en caso de que se pause el tiempo
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                //pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); //reproducimos el silbato
                }

                //leer ejercicioName
                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                // Clears the bar before switching screens, in case the last tick left it partly
                // full.
                progressBar.setProgress(0); //reiniciamos la barra de progreso

                //clase con el timer
                loadFragment(new M8());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); //inicia el gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); //detiene el gif
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();//detiene el gif
        // Leaving the screen pauses the timer but does not resume it later; onStart only restarts
        // the gif.
        isPaused = true; //temporizador en pausa
    }

    // Método para cargar un fragmento en el contenedor principal
    public void loadFragment(Fragment fragment) {
        // Throws if the fragment is no longer attached to an activity. For example, a timer that
        // finishes after the user has left would hit this.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
