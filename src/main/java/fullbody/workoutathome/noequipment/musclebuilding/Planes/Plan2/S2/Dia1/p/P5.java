/*
 * Runs the rest countdown shown before the fifth exercise of this day. It takes that exercise's
 * name, description, GIF and video from Dia01ActTime's static fields, displays them, and counts
 * down Dia01ActTime.timePause seconds before replacing itself with M5. Button listeners, both
 * timers and the lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields.
 * Raising either flag makes the active timer cancel itself on its next tick, and continue builds a
 * new timer from the stored remaining time. Spoken cues follow the "voz" preference and the final
 * whistle follows "pito", both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P5 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the fourth exercise, announced when the back button returns to M4.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Rest length in whole seconds. It divides the progress formula, so a value of 0 is not
     * allowed.
     */
    private int duration;
    /**
     * Checked by each timer on every tick. Pause, info, back, skip and onPause set it so the
     * running timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through back or skip, so the countdown stops before the fragment
     * swap.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds recorded by the most recent tick, used as the starting point when
     * continue is pressed.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from Dia01ActTime's static fields, which must be set before this view is created.
        ejercicio0Name = Dia01ActTime.ejercicio04;
        ejercicioName = Dia01ActTime.ejercicio05;
        ejercicioDesc = Dia01ActTime.desc05;
        ejercicioGif = Dia01ActTime.gif05;
        ejercicioVideo = Dia01ActTime.video05;


        // Imprime nombre ejercicio en el titulo
        TextView portraitTextView = view.findViewById(R.id.titulo);
        portraitTextView.setText(ejercicioName);

        // Obtén una referencia a la vista GIF en el diseño
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Icono del ejercicio actual
        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Cambiamos el color del icono
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        imageView.setColorFilter(color, mode);

        // Cambiamos el tamaño del icono
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is set on the params before the view is attached, so the first layout already
        // uses it.
        int newHeight = 100; // Nuevo alto en píxeles
        layoutParams.height = newHeight;

        // Establece un clic en el enlace para abrir la actividad con el video
        LinearLayout info = view.findViewById(R.id.info);
        // Effectively final copies captured by the listener's anonymous class.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Stops the rest from elapsing while the detail activity is in front. Returning
                // only restarts the GIF through onStart, so continue must be pressed to resume.
                isPaused = true;
                Intent Act = new Intent( getContext(), DetailActCls.class);

                Act.putExtra("titulo", titu);
                Act.putExtra("desc", des);
                Act.putExtra("gif", g);
                Act.putExtra("video", v);

                startActivity(Act);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // =============================================> TEMPORIZADOR
        duration = Integer.parseInt( Dia01ActTime.timePause );

        progressBar = view.findViewById( R.id.progressBar);
        // Rotated 180 degrees, so the shrinking progress recedes toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // Inicia el CountDownTimer
        long millisInFuture = duration * 1000;

        ImageView imPausa = view.findViewById( R.id.pausa );
        imPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag does not stop the timer at once; it cancels on its next tick.
                isPaused = true;
                boolean vibrar = sharedPref.getBoolean("voz", true);
                if (vibrar) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView imLeft = view.findViewById(R.id.left);
        imLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean vibrar = sharedPref.getBoolean("voz", true);
                if (vibrar) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M4, speaking the previous exercise's name.
                loadFragment(new M4());
            }
        });

        ImageView imRigth = view.findViewById( R.id.right );
        imRigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean vibrar = sharedPref.getBoolean("voz", true);
                if (vibrar) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Jumps ahead to M5 without waiting for the rest to end.
                loadFragment(new M5());
            }
        });

        ImageView imContinue = view.findViewById( R.id.continuar );
        imContinue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                boolean vibrar = sharedPref.getBoolean("voz", true);
                if (vibrar) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the last stored remaining time, which is 0 if no tick has happened
                // yet.
                long millisInFuture = timeRemaining;
                // When this resumed timer ends, it only loads M5; no whistle or name is played.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick( long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        }
                        else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining share of the rest in percent: a 20 second rest with 5000
                            // ms left gives 5000 / (20 * 10) = 25.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();

            }
        });

        // The initial countdown starts right after the view is built, with 100 passed as the tick
        // interval.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualiza el TextView con el tiempo restante
                if (isPaused || isCanceled) {
                    this.cancel();
                }
                else{
                    // Whole seconds remaining, truncated, so 5000 ms shows as 5.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Progreso proporcional al tiempo restante
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle is played only while "pito" is on, and it counts as on when unset.
                boolean vibrar = sharedPref.getBoolean("pito", true);
                if (vibrar) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forced to zero, since the final tick may have stopped just above it.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; a paused countdown stays paused.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Detén la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Moving away from the screen pauses the countdown as well, so the timer stops at its next
        // tick.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main. getActivity() is null once the fragment is
     * detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
