package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P15;

/**
 * One timed exercise screen (step 14) of the Ent09 routine. It counts down Ent09Act.timeSerie
 * seconds, then hands over to P15. Pause and resume are done with the isPaused/isCanceled flags,
 * not by keeping a timer reference.
 */
public class M14 extends Fragment {

    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private GifImageView gifImageView;
    /**
     * Milliseconds left, copied from the last active tick. It can be up to 100 ms behind, and
     * Continuar resumes from it.
     */
    private long timeRemaining = 0;



    String desc,gif,ejercicio,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entries 14 and 15 of Ent09Act's static fields are read. The suffixes must match this
        // screen's place in the routine.
        ejercicio = Ent09Act.ejercicio14;
        desc= Ent09Act.desc14;
        gif = Ent09Act.gif14;
        video=Ent09Act.video14;

        ejercicioNext=Ent09Act.ejercicio15;

        // Ejemplo de cómo poner un texto en un TextView
        TextView mytitu = view.findViewById(R.id.titulo);
        mytitu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Ahora las variables son local para este método y toman el valor de las variables globales
        final String titulo = ejercicio; // necesario para la clase inner
        final String descripcion = desc; // necesario para la clase inner
        final String gifUrl = gif; // necesario para la clase inner
        final String videoUrl = video; // necesario para la clase inner

        // Ejemplo de cómo poner una imagen de drawable en un ImageView
        ImageView myimg = view.findViewById(R.id.ejer14);
        myimg.setImageResource(R.drawable.ic_tool_8);
        myimg.getLayoutParams().height = 100;

        LinearLayout mylayoutclick = view.findViewById(R.id.info);
        mylayoutclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                isPaused = true;

                // Iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo); // utilizando la variable local
                intent.putExtra("desc", descripcion); // utilizando la variable local
                intent.putExtra("gif", gifUrl); // utilizando la variable local
                intent.putExtra("video", videoUrl); // utilizando la variable local
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse to an int of seconds, or parseInt throws NumberFormatException
        // here.
        duration=Integer.parseInt(Ent09Act.timeSerie);

        //initializing ImageView
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start the countdown again with the time remaining
                long timeToResume = timeRemaining;
                // A new timer starts from timeRemaining. An earlier timer stops itself only on its
                // next tick, once it sees a flag set.
                new CountDownTimer(timeToResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the ProgressBar
                            int secondsRemaining = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(secondsRemaining);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause is cooperative: the timer cancels itself on the first tick
                            // after a flag is set.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speak the text using the TTSManager
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Speak the text using the TTSManager
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the old timer cancel itself on its next tick, so it
                // never calls onCountdownFinish after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                // Speak the text using the TTSManager
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textEje = ejercicio;
                    // The current exercise name is spoken, because this reloads P14, the screen
                    // that goes with this exercise.
                    ttsManager.initQueue(text + textEje);
                }
                // Load the new Fragment
                loadFragment(new P14());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Speak the text using the TTSManager
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textEje = ejercicioNext;
                    ttsManager.initQueue(text + textEje);
                }

                // Load the new Fragment
                loadFragment(new P15());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Establecer la rotación en 180 grados
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Set the duration of the countdown timer in milliseconds
        long duration = this.duration*1000;
        new CountDownTimer(duration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the ProgressBar
                    int secondsRemaining = (int) (millisUntilFinished / (M14.this.duration*10));
                    progressBar.setProgress(secondsRemaining);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el Fragment es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el Fragment ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el Fragment está en pausa
        gifImageView.stopAnimation();
        // Only isPaused is set, so the timer cancels itself on its next tick. Continuar restarts
        // it from timeRemaining.
        isPaused = true;

    }

    /**
     * This runs when the countdown ends. It gives the same hand-off to P15 as the right button,
     * plus a whistle when "pito" (default true) is on.
     */
    private void onCountdownFinish() {
        // This method will be called when the countdown finishes
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        // Speak the text using the TTSManager
        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            String textEje = ejercicioNext;
            ttsManager.initQueue(text + textEje);
        }

        // Load the new Fragment
        loadFragment(new P15());

    }

    /**
     * The transaction replaces content_main without using the back stack. getActivity() must be
     * non-null, so the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
