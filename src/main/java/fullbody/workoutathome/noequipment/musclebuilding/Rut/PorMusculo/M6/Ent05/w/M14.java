/*
 * Drives the timed work screen for exercise 14 of the M6_5Activity routine. onCreateView pulls the
 * exercise data from that activity's static fields, attaches the button listeners and starts a
 * countdown of timeSerie seconds that refreshes a seconds label and a rotated progress bar every
 * 100 ms. The pause, info, back and next buttons and onPause only raise the isPaused and
 * isCanceled flags, which the timer reads on its next tick to cancel itself; continuar starts a
 * new timer from the saved timeRemaining. A finished countdown, or the next button, leads to P15,
 * and the back button to P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P15;

public class M14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared between the listeners, onPause and the timers; any timer ticking while it is true
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Only back and next set this, marking that the fragment is being replaced so its timer stops
     * instead of counting on.
     */
    private boolean isCanceled = false;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Updated on each unpaused tick; the resume timer starts from here, and it is 0 before the
     * first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Exercise 14's data from M6_5Activity, plus exercise 15's name in ejercicioNext for the
     * hand-off announcement.
     */
    String desc, gif, ejercicio, video, ejercicioNext;

    public M14() {
        // Constructor vacío requerido para fragmentos
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, containerView, false);
        ejercicio = M6_5Activity.ejercicio14;
        desc = M6_5Activity.desc14;
        gif = M6_5Activity.gif14;
        video = M6_5Activity.video14;

        ejercicioNext = M6_5Activity.ejercicio15;

        ((TextView)(view.findViewById(R.id.titulo))).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view from the gif string; its animation is then started and stopped
        // by onStart, onStop, onPause and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies so the info listener sends the values captured when the view was built.
        String titu = ejercicio;
        String des = desc;
        String gifurl = gif;
        String videourl = video;

        ImageView img = (ImageView)(view.findViewById(R.id.ejer14));
        img.setImageResource(R.drawable.ic_tool_8);
        // Establece el tamaño de la imagen en píxeles
        int size = 100;
        // Obtiene las dimensiones actuales de la imagen
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // Establece la altura
        layoutParams.height = size;


        LinearLayout infoBtn = view.findViewById(R.id.info);
        // Shows the details screen after pausing the GIF and the countdown; the countdown resumes
        // only through continuar.
        infoBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifurl);
                intent.putExtra("video", videourl);
                startActivity(intent);
            }
        });

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Expects timeSerie to be a whole number of seconds as text; anything else makes parseInt
        // throw NumberFormatException.
        duration = Integer.parseInt(M6_5Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming creates a new timer from timeRemaining, because the previous one
                // cancelled itself on the tick that saw isPaused.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        // A set flag is noticed on the next tick, at most 100 ms after it was
                        // raised.
                        if (isPaused || isCanceled)
                        {
                            cancel(); // Cancelar el temporizador
                        }
                        else
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time in hundredths of the full duration, e.g. 45 s with
                            // 9000 ms left gives 9000/450 = 20.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // Speech is on unless the "voz" preference is false; every spoken line in this
                // class uses the same check.
                if (sharedPref.getBoolean("voz", true)) {
                    String textText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textText);
                }

            }

        });

        // Configurar botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // The pause button raises isPaused and keeps timeRemaining, so continuar can resume from
        // the last tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textText);
                }
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Back: cancels the countdown and loads P14 after speaking the pausa string followed by
        // the current exercise's name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textText1 = getResources().getString(R.string.pausa);
                    String textText2 = ejercicio;
                    ttsManager.initQueue(textText1 + textText2);
                }

                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Next: ends the countdown early and loads P15 with the same announcement as a normal
        // finish, but without the whistle or the progress reset.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textText1 = getResources().getString(R.string.pausa);
                    String textText2 = ejercicioNext;
                    ttsManager.initQueue(textText1 + textText2);
                }

                loadFragment(new P15());
            }
        });


        // Assigned before the first timer is started, since its ticks write to these views; the
        // rotation makes the bar shrink toward the opposite side from its unrotated layout.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // Created after the listeners are attached, which is still early enough, since none of
        // them can fire before onCreateView returns.
        ttsManager.init(getContext());

        // Convertir tiempo de entrenamiento a milisegundos
        int time = 1000 * duration;

        // First countdown: duration*1000 ms with 100 ms ticks; timeSerie "45" gives 45000 ms, the
        // label shows 9 at 9000 ms left and the bar starts at 45000/450 = 100.
        new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled)
                {
                    cancel(); // Cancelar el temporizador
                }
                else
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    /**
     * Only the GIF restarts here; a countdown stopped by onPause waits for continuar.
     */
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
    /**
     * Raising isPaused here stops the countdown on its next tick once the fragment leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Called from a timer's onFinish: resets the bar, whistles unless "pito" is false, speaks the
     * next exercise's name, and loads P15.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // Reproducir sonido de pito
        if (sharedPref.getBoolean("pito", true))
        {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar el próximo ejercicio

        if (sharedPref.getBoolean("voz", true)) {
            String textText1 = getResources().getString(R.string.pausa);
            String textText2 = ejercicioNext;
            ttsManager.initQueue(textText1 + textText2);
        }

        loadFragment(new P15());
    }

    /**
     * Puts the given fragment into the host activity's content_main container; this needs the
     * fragment to be attached so getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento actual por el nuevo
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
