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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P13;

/**
 * One timed exercise screen (step 12) of the Ent09 routine. It counts down Ent09Act.timeSerie
 * seconds, then hands over to P13. Pause and resume are done with the isPaused/isCanceled flags,
 * not by keeping a timer reference.
 */
public class M12 extends Fragment {
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private GifImageView gifImageView;
    /**
     * Milliseconds still left, copied from the last active tick. Continuar restarts from this
     * value, so it can be up to one 100 ms tick behind the real remaining time.
     */
    private long timeRemaining = 0;

    String desc,gif,ejercicio,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read from static fields on Ent09Act when the view is created. The
        // 12/13 suffixes tie this screen to its own entry and to the next one.
        ejercicio = Ent09Act.ejercicio12;
        desc= Ent09Act.desc12;
        gif = Ent09Act.gif12;
        video=Ent09Act.video12;
        ejercicioNext=Ent09Act.ejercicio13;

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
        ImageView myimg = view.findViewById(R.id.ejer12);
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

        // Precondition: timeSerie must parse to an int. Otherwise parseInt throws
        // NumberFormatException before any timer starts. The value is in seconds.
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
                // A fresh timer starts from timeRemaining. Any earlier timer only stops on its own
                // next tick, once it sees isPaused or isCanceled set.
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
                            // Pausing never cancels the timer directly. The timer cancels itself
                            // on the first tick after a flag is set.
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
                // Both flags are set before the fragment is replaced, so this screen's running
                // timer cancels itself on its next tick and never reaches onFinish.
                isPaused = true;
                isCanceled = true;

                // Speak the text using the TTSManager
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textEje = ejercicio;
                    // The text plus the current exercise name is spoken, because this button
                    // reloads P12, the screen that goes with this exercise.
                    ttsManager.initQueue(text + textEje);
                }
                // Load the new Fragment
                loadFragment(new P12());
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
                loadFragment(new P13());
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
                            int secondsRemaining = (int) (millisUntilFinished / (M12.this.duration*10));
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
        // Setting only isPaused makes the timer cancel itself on its next tick. Continuar is the
        // only thing that restarts it, from timeRemaining.
        isPaused = true;

    }

    /**
     * This runs when the countdown ends. It gives the same hand-off to P13 as the right button,
     * with a whistle added when "pito" (default true) is on.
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
            String textEje= ejercicioNext;
            ttsManager.initQueue(text + textEje);
        }

        // Load the new Fragment
        loadFragment(new P13());

        }
    /**
     * Replaces whatever is in content_main without adding to the back stack. getActivity() must be
     * non-null, so the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
        }
    }
