package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M13;

/**
 * Rest countdown shown before exercise 13 of Dia18; previous goes to M12, next and timeout go to
 * M13. Exercise data is read from static fields of Dia18 when the view is created.
 */
public class P13 extends Fragment {
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise, spoken only when the previous button is used.
        ejercicio0Name = Dia18.ejercicio12;
        ejercicioName = Dia18.ejercicio13;
        ejercicioDesc = Dia18.desc13;
        ejercicioGif = Dia18.gif13;
        ejercicioVideo = Dia18.video13;

        //Titulo Ejercicio
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide takes the GIF source from the Dia18 string; start and stop of the animation are
        // driven by onStart, onStop, onPause and the buttons.
        Glide.with(this)
                .load(ejercicioGif) // Cargar el archivo GIF desde la URL
                .into(gifImageView); // Mostrar el GIF en el ImageView

        //Icono

        ImageView icono = rootView.findViewById(R.id.ejer13);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // Asigna un color al icono
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Cambiar altura
        ViewGroup.LayoutParams params = icono.getLayoutParams();
        // Height is set in raw pixels, not dp, so the icon's visual size changes with screen
        // density.
        params.height = 100;

        // Inicializa el LinearLayout
        LinearLayout infoLinear = rootView.findViewById(R.id.info);
        // Copies captured by the click listener so the detail screen receives the values as they
        // were when the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        infoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel itself on its next tick, so the
                // rest does not end while the detail screen is open.
                isPaused = true;
                // Iniciar el DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        //Change text Pausa
        TextView pausa = (TextView) rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //for TTS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //initialize duration
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotar la ProgressBar 180 grados
        progressBar.setRotation(180f);
       textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds in int arithmetic before widening, e.g. 30 gives 30000.
        long totalDuration = duration * 1000;
        // Botones que se pronuncian
        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Establecer la variable isPaused en true
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String btn= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(btn);
                }
            }
        });
        ImageView btnPrevious = rootView.findViewById(R.id.left);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Establecer la variable isPaused en true
                isPaused = true;
                // isCanceled as well as isPaused so a timer started by the continue button also
                // stops before the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String btn = ejercicio0Name;
                    ttsManager.initQueue(btn);
                }

                loadFragment(new M12());
            }
        });
        ImageView btnNext = rootView.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Establecer la variable isPaused en true
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String btn = ejercicioName;
                    ttsManager.initQueue(btn);
                }

                loadFragment(new M13());
            }
        });
        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)) {
                    String btn= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(btn);
                }

                // Iniciar la animación del GIF
                gifImageView.startAnimation();

                // Reanudar el contador
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick's remaining time; if continue is pressed before any
                // tick ran, this is 0 and the timer finishes at once, moving to M13. Pressing
                // continue while a timer is still running starts a second one alongside it.
                long durationContinue = timeRemaining;
                new CountDownTimer(durationContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Detener el contador si isPaused o isCanceled es true
                            cancel();
                            return;
                        }
                        // Actualizar el TextView con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualizar el progreso de la ProgressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Progress counts down from 100: remaining ms over duration*10, e.g. with
                        // duration 30, 15000 / 300 = 50.
                        progressBar.setProgress(progress);
                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, no whistle or spoken name is played
                        // here.
                        loadFragment(new M13());//Ok siguiente ejercicio
                    }
                }.start();

            }
        });


        // Crea un CountDownTimer para el progressBar en el Fragment
        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing works by cancelling this timer from inside its own tick; resuming always
                // creates a new timer from timeRemaining.
                if (isPaused || isCanceled) {
                    // Detener el contador si isPaused o isCanceled es true
                    cancel();
                    return;
                }
                // Actualizar el TextView con el tiempo restante
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Actualizar el progreso de la ProgressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                // With the bar rotated 180 degrees it drains from the opposite side as this value
                // falls.
                progressBar.setProgress(progress);
                // Actualizar el tiempo restante
                timeRemaining = millisUntilFinished;
            }
            // Runs only if the timer was never cancelled; plays the whistle and speaks the next
            // exercise name, each gated by its own preference, default on.
            public void onFinish() {
                //Pitido final para indicar inicio ejercicio
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                //Voz del ejecicio final
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicioText = ejercicioName;
                    ttsManager.initQueue(ejercicioText);
                }
                // Reiniciar la progressBar
                progressBar.setProgress(0);
                loadFragment(new M13());//Ok siguiente ejercicio
            }
        }.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();

        // Iniciar la animación del GIF en el método onStart()
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GIF en el método onStop()
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación del GIF en el método onPause()
        gifImageView.stopAnimation();

        // Establecer la variable isPaused en true
        isPaused = true;
    }


    /**
     * Replaces this fragment in content_main without adding to the back stack; needs the fragment
     * to still be attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
