/*
 * Times one step of the Dia20 sequence for the exercise held in Dia20's slot-11 fields, with slot
 * 12 announced as the next one. onCreateView fills the views, wires the buttons and starts a
 * countdown of Dia20.timeSerie seconds; when it ends, the cues play and P12 loads. A running timer
 * and the buttons coordinate only through isPaused, isCanceled and timeRemaining: the timer checks
 * the flags at every tick and cancels itself when either is set, and continue builds a new timer
 * from timeRemaining. The left arrow loads P11 and the right arrow P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P12;

public class M11 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Spoken after the pausa string whenever this screen moves forward to P12.
     */
    String ejercicioNext;

    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of any running timer; once it is set, that timer calls cancel() rather
     * than updating the views.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set it, together with isPaused, so the timer of a replaced screen
     * stops at its next tick; continue resets it.
     */
    private boolean isCanceled = false;

    private int duration;
    /**
     * Last milliseconds-left value written by an unpaused tick; it is zero until the first tick
     * and is the starting length of every timer continue creates.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia20.ejercicio11;
        desc = Dia20.desc11;
        gif = Dia20.gif11;
        video = Dia20.video11;

        ejercicioNext = Dia20.ejercicio12;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        int image = R.drawable.ic_tool_8;

        ImageView imgEjercicios = view.findViewById(R.id.ejer11);
        imgEjercicios.setImageResource(image);
        int heightInDp = 100;
        // LayoutParams heights are in pixels, so this gives the icon 100 px before the view is
        // first laid out.
        imgEjercicios.getLayoutParams().height = heightInDp;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the gif and raising isPaused here halts the countdown while the detail
                // activity is shown; continue resumes it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra( "titulo", titulo);
                intent.putExtra( "desc", descripcion);
                intent.putExtra( "gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Iniciar la Activity
                startActivity(intent);
            }
        });



// Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown unless timeSerie holds a plain integer; zero would make
        // duration * 10 in onTick a division by zero.
        duration = Integer.parseInt(Dia20.timeSerie);


        // Configurar el botón continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a fresh timer from the saved remainder, e.g. stopped at 8,700 ms, it
                // shows 8 at its first tick.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the duration left, e.g. duration 40 and 10,000 ms left
                            // give 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Resuming announces sn_weiter unless "voz" is false; the lookup falls back to
                // true when the key was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);


                }


            }
        });

// Configurar el botón pausar
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
// Obtener el estado de las opciones de voz
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });



        // Configurar los botones de ejercicio anterior y siguiente

        ImageView leftbtn = view.findViewById(R.id.left);
        leftbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags before the swap stops this screen's countdown at its next
                // tick instead of letting it run on behind P11.
                isPaused = true;
                isCanceled = true;

                // Obtener el estado de las opciones de voz
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces this screen's own exercise name, while the right arrow announces
                    // the next one.
                    ttsManager.initQueue(text+ejercicio);
                }

                loadFragment(new P11());
            }
        });

        ImageView rightbtn = view.findViewById(R.id.right);
        rightbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Obtener el estado de las opciones de voz
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }

                loadFragment(new P12());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // Assigned before the first timer starts below, since every tick writes to these views.
        textView = view.findViewById(R.id.timer);



        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first countdown spans the full duration, e.g. a timeSerie of 45 gives 45 * 1000 =
        // 45,000 ms.
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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
        // A paused fragment raises isPaused so its countdown stops at the next tick; nothing
        // restarts it except continue.
        isPaused = true;
    }

    /**
     * Reached from onFinish of either timer; the whistle plays before the voice cue.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean pitoHabilitado = sharedPref.getBoolean("pito", true);
        if (pitoHabilitado) {
            SoundPool.playWhistle(getContext());
        }


        // Obtener el estado de las opciones de voz
        boolean vozHabilitada = sharedPref.getBoolean("voz", true);
        if (vozHabilitada) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }

        loadFragment(new P12());

    }



    /**
     * Replaces the content of content_main without adding to the back stack, so Back skips this
     * exercise; getActivity() is null once the fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
