/*
 * Runs the rest countdown shown before the eighth exercise of this day's routine. It reads that
 * exercise's name, description, GIF and video, plus the rest length, from static fields of
 * Dia04ActTime. One countdown starts when the view is built. The pause button, the info panel, the
 * arrows and onPause only raise shared flags, and the running timer cancels itself on its next
 * tick when it sees them. The play button builds a fresh timer from the saved timeRemaining. When
 * a countdown ends, or the right arrow is tapped, M8 replaces this screen; the left arrow goes
 * back to M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia04ActTime.timePause. Both timers divide by duration *
     * 10, so it must be non-zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * A timer that sees this flag set cancels itself instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons before they navigate away; only the play button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the point from which play resumes. It
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken by the left arrow; the other
     * fields describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia04ActTime.ejercicio07;
        ejercicioName = Dia04ActTime.ejercicio08;
        ejercicioDesc = Dia04ActTime.desc08;
        ejercicioGif = Dia04ActTime.gif08;
        ejercicioVideo = Dia04ActTime.video08;
        TextView txtTitulo = root.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Glide loads the ejercicioGif string into the animated view.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the eighth slot in the progress row with a red tint and sets its existing layout
        // params to a height of 100 pixels.
        ImageView i = (ImageView) root.findViewById(R.id.ejer8);
        i.setImageResource(R.drawable.ic_ejercicios);
        i.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = i.getLayoutParams();
        params.height = 100;

        // These final copies let the anonymous click listener capture the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses the rest. The timer cancels on its next tick
                // and resumes only through play.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infoSum = new Intent(getContext(), DetailActCls.class);
                infoSum.putExtra("titulo", titu);
                infoSum.putExtra("desc", des);
                infoSum.putExtra("gif", g);
                infoSum.putExtra("video", v);
                startActivity(infoSum);
            }
        });
        TextView text1 = root.findViewById(R.id.textPausa);
        text1.setText(R.string.preparate);
        // Acceder a SharedPreferences para leer los valores guardados
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException here, before any timer is created.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // A half turn makes the bar draw reversed as it drains.
        progressBar.setRotation(180.0f);
        textView = root.findViewById(R.id.timer);


        // Inicia TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds gives 30000 ms. The product is computed as an int and then
        // widened to long.
        long countdownTimeMillis = duration * 1000;

        ImageView stop = root.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts stay on unless the "voz" preference was stored as false; the same
                // check guards every spoken line.
                if (sharedPref.getBoolean("voz", true)) {
                    String myString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(myString);

                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before leaving so this fragment's timer cancels on its
                // next tick, rather than reaching onFinish and loading M8 over M7.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String myString = ejercicio0Name;
                    ttsManager.initQueue(myString);
                }

                loadFragment(new M7());


            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Mirrors the left arrow but announces the upcoming exercise and moves on to M8.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String myString = ejercicioName;
                    ttsManager.initQueue(myString);
                }

                loadFragment(new M8());


            }
        });

        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String myString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(myString);
                }
                // The earlier timer was not kept, so after the flags are cleared a new one is
                // started from timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Actualizar el valor del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el valor del ProgressBar con el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Maps the time left onto 0 to 100. With duration 30 the divisor is
                            // 300, so 30000 ms gives 100 and 15000 ms gives 50. Integer division
                            // truncates, so 14950 ms gives 49.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en una variable
                            timeRemaining = millisUntilFinished;
                        } else {

                            // This is reached after a pause, the info panel, onPause or an arrow;
                            // the timer is stopped rather than left ticking silently.
                            cancel(); // Detener el temporizador si se ha pausado o cancelado el evento
                        }
                    }

                    // Unlike the first timer, the resumed one plays no whistle, speaks nothing and
                    // leaves the bar as is before moving to M8.
                    public void onFinish() {
                        // Navegar hacia otro Fragment
                        loadFragment(new M8());
                    }
                }.start();
            }
        });


        // Mostrar la cuenta regresiva en el TextView y la progressBar
        new CountDownTimer(countdownTimeMillis, 100) {
            public void onTick(long millisUntilFinished) {

                // The timeRemaining written in this branch is what play resumes from.
                if (!isPaused && !isCanceled) {
                    // Actualizar el valor del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el valor del ProgressBar con el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en una variable
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador si se ha pausado o cancelado el evento
                }
            }

            // The whistle plays unless "pito" is false. Then the upcoming exercise is announced
            // and the bar is emptied before switching to M8.
            public void onFinish() {
                // Realizar acciones cuando la cuenta regresiva haya terminado
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String myString = ejercicioName;
                    ttsManager.initQueue(myString);
                }

                progressBar.setProgress(0);
                // Navegar hacia el Fragment del ejercicio
                loadFragment(new M8());
            }
        }.start();


        return root;
    }

    /**
     * The GIF restarts when the fragment is visible again. The countdown stays stopped, because
     * onPause left isPaused set, until play is tapped.
     */
    @Override
    public void onStart() {

        super.onStart();
        // Reanudar el gif GIF cuando la actividad le gana el enfoque
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar el gif cuando la actividad no esta en primer plano
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground raises isPaused, so the running timer cancels itself and keeps its
     * last timeRemaining.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar el gif cuando la actividad está en pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment into the host activity's content_main container. It goes through
     * getActivity(), so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace drops this fragment from the container. commit schedules the change instead of
        // applying it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
