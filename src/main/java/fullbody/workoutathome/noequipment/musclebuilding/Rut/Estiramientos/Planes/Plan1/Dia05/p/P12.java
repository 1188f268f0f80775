/*
 * Runs a rest countdown shown before exercise 12 of Dia05, then replaces itself with a new M12
 * fragment. onCreateView reads the exercise texts and GIF from static Dia05 fields and starts a
 * countdown of Dia05.timePause seconds that ticks every 100 ms. It also wires buttons for details,
 * pause, continue, back (M11) and forward (M12). Click handlers, lifecycle callbacks and timer
 * ticks share isPaused, isCanceled and timeRemaining: a set flag makes the running timer call
 * cancel() on its next tick, and Continue builds a new timer from timeRemaining. Spoken cues and
 * the whistle follow the "voz" and "pito" preferences, both true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it also scales the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // boolean to track if the timer is paused
    private boolean isCanceled = false; // boolean to track if the timer is canceled
    /**
     * Milliseconds left as of the last tick that ran; Continue restarts from here rather than from
     * the full duration.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //Aqui colocaremos los datos de cada ejercicio
        ejercicio0Name= Dia05.ejercicio11;
        // ejercicio0Name, set just above, comes from exercise 11 and is spoken only when stepping
        // back; the fields below describe exercise 12.
        ejercicioName= Dia05.ejercicio12;
        ejercicioDesc= Dia05.desc12;
        ejercicioGif= Dia05.gif12;
        ejercicioVideo= Dia05.video12;

        TextView tituloEjercicio = (TextView) view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        // find the GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImageView = (ImageView) view.findViewById(R.id.ejer12);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams ejercicioImageViewParams = ejercicioImageView.getLayoutParams();
        // The height is in pixels and is changed in place on the params object before the freshly
        // inflated view is laid out.
        ejercicioImageViewParams.height = 100;


        // Values passed to the detail activity as the titulo, desc, gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // set an OnClickListener on the info LinearLayout
        LinearLayout infoLinearLayout = (LinearLayout) view.findViewById(R.id.info);
        infoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open the exercise detail screen
                gifImageView.stopAnimation();
                // The running countdown sees isPaused on its next tick and cancels, so the rest
                // does not expire while details are open; the user resumes with Continue.
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        //Texto de preparacion
        TextView reps = (TextView) view.findViewById(R.id.textPausa);
        reps.setText(R.string.preparate);


        //Leer SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //En segundos
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other end as progress falls from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Integer.parseInt above throws NumberFormatException unless timePause is a whole number.
        // The product is formed as an int before widening, so 30 seconds gives 30000 ms.
        final long startTime = duration * 1000;

        //Pausar ejercicio
        ImageView Pausa = (ImageView) view.findViewById(R.id.pausa);
        Pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the live timer stops itself on its next tick, and
                // timeRemaining keeps its last value for Continue.
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });




        //Ir a Ejercicio Anterior
        ImageView parametrosClases = (ImageView) view.findViewById(R.id.left);
        parametrosClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // Both flags make the running timer call cancel() on its next tick; the spoken
                // name is the previous exercise's, then M11 takes over.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // inicio Fragment
                M11 inicioFragment = new M11();

                loadFragment(inicioFragment);

            }
        });

        //Ir a siguiente Ejercicio
        ImageView infoClases = (ImageView) view.findViewById(R.id.right);
        infoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping forward speaks this exercise's name and replaces the fragment with
                    // M12 at once, without waiting for the countdown.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                M12 inicioFragment = new M12();
                loadFragment(inicioFragment);

            }
        });


        //Continuar
        // set OnClickListener on the practicaImageView
        ImageView practicaImageView = view.findViewById(R.id.continuar);
        practicaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // resume the animation and the countdown
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // The new timer starts from timeRemaining, the value stored by the last running
                // tick, and also ticks every 100 ms.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            timeRemaining = millisUntilFinished;
                            // With duration 30, a tick at 15000 ms left gives 15000 / 300 = 50,
                            // half the bar.
                            int progressValue = (int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(progressValue); // Calculate progress percentage
                        } else {
                            cancel();
                        }


                    }
                    // On finishing, this resumed timer goes to M12 with no whistle, no spoken name
                    // and no progress reset.
                    @Override
                    public void onFinish() {
                        // start the new fragment when the timer is finished

                        M12 inicioFragment = new M12();
                        loadFragment(inicioFragment);

                    }
                };
                timer.start();


            }
        });
        //Empezar Contador
        new CountDownTimer (startTime, 100) {

            // A running tick shows whole seconds left (14999 ms shows 14), stores timeRemaining
            // and sets the bar; once either flag is set it calls cancel() instead.
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Countdown is running, update timer text here
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    timeRemaining = millisUntilFinished;
                    // Since startTime is duration*1000, dividing by duration*10 gives the
                    // percentage left; a duration of 0 makes this division throw
                    // ArithmeticException.
                    int progressValue = (int)(millisUntilFinished / (duration*10));
                    progressBar.setProgress(progressValue); // Calculate progress percentage

                } else {
                    // Countdown is paused or canceled, stop the timer
                    cancel();

                }
            }

            // When the full rest elapses, the whistle sounds if "pito" is on and the exercise name
            // is spoken if "voz" is on. The bar is then emptied and M12 replaces this fragment.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                // inicio Fragment
                M12 inicioFragment = new M12();
                loadFragment(inicioFragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // start the gif animation when the fragment is visible to the user
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop the gif animation when the fragment is not visible to the user
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop the gif animation when the activity loses focus
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown; onStart restarts only the GIF, so the rest stays
        // paused until Continue.
        isPaused=true;
    }

    // method to load fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() needs the fragment to still be attached. The transaction is not added to
        // the back stack, so Back does not return to this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
