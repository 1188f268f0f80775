/*
 * Runs the timed rest screen before the second exercise of this day. It reads that exercise's
 * name, description, GIF and video from static fields of Dia08, shows the name and the animated
 * GIF, and counts down a pause whose length comes from Dia08.timePause. Each countdown tick
 * updates a seconds label and a progress bar. When the countdown ends, it whistles and speaks the
 * exercise name, depending on preferences, then replaces this fragment with M2. The flags isPaused
 * and isCanceled are shared by every listener and timer, and setting either one makes the running
 * timer cancel itself on its next tick. timeRemaining keeps the last remaining time so continuar
 * can start a fresh timer from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia08.timePause. It is also the divisor base for
     * the progress value, so a value of zero would make every tick divide by zero.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Read on every tick of both timers. It is set by pausa, info, left, right and onPause, and
     * only continuar clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the screen, and the starting value for
     * the timer that continuar creates.
     */
    private long timeRemaining = 0; // Variable para guardar el tiempo restante

    /**
     * Name of the preceding exercise, spoken only when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 01 is used only for the back-navigation announcement, and every other value here
        // describes exercise 02.
        ejercicio0Name = Dia08.ejercicio01;
        ejercicioName = Dia08.ejercicio02;
        ejercicioDesc = Dia08.desc02;
        ejercicioGif = Dia08.gif02;
        ejercicioVideo = Dia08.video02;

        // Usar el nombre del ejercicio en el TextView
        TextView ejercicioNameTextView = view.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the second step of the indicator by swapping its icon and tinting it, and the
        // height of 100 is in pixels as LayoutParams uses.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params5 = ejer2.getLayoutParams();
        params5.height = 100;

        // Effectively final copies taken here, so the info listener sends the values as they stood
        // when the view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details stops both the GIF and the countdown, and coming back does
                // not restart them until continuar is pressed.
                P2.this.gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // aborts creating the view.
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so that the shrinking bar drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened, so a duration of 10 gives 10000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P2.this.gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference gates every spoken message in this screen and counts as on
                // when it was never saved.
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);}
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick instead of
                // writing to this screen after it is replaced.
                isPaused = true; // Pausa el temporizador antes de cargar el nuevo fragmento
                isCanceled = true; // Marca el temporizador como cancelado

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);}

                // Goes back to M1 and announces exercise 01 rather than the one this pause
                // prepares for.
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el temporizador antes de cargar el nuevo fragmento
                isCanceled = true; // Marca el temporizador como cancelado

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}

                // Skips the rest of the pause, and unlike the natural end it plays no whistle.
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);}
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Both flags are cleared first so that the new timer's ticks are not cancelled at
                // once. With a 10 s pause and 6400 ms saved, the first tick shows 6 and a progress
                // of 64.
                long remainingTime = timeRemaining; // Obtener el tiempo restante desde la variable timeRemaining

                // Reinicia el temporizador con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The same flag check as the first timer, so pausing again stops this
                        // timer and keeps its last value in timeRemaining for the next resume.
                        if (isPaused || isCanceled) {
                            cancel(); // Detiene el temporizador actual
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the whole pause still left, on a 0–100 scale. With a
                            // duration of 10, 7300 ms left gives 7300 / 100 = 73.
                            int progress = (int) (millisUntilFinished / (duration*10)); // Calcula el progreso correctamente
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer moves to M2 without the whistle, the spoken name or the
                        // bar reset that the first timer's finish performs.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Iniciar temporizador
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are only checked here, so a pause takes effect on the next tick and
                // not the moment the button is pressed.
                if (isPaused || isCanceled) {
                    cancel(); // Detiene el temporizador actual
                } else {
                    // Integer division truncates the label, so 9999 ms left shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10)); // Calcula el progreso correctamente
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference controls the whistle and, like "voz", defaults to on.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);}

                // Empties the bar before leaving, as the last tick may leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF, and the countdown stays stopped if onPause had already set
        // isPaused.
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
        // Leaving the foreground stops the countdown as well as the GIF, and timeRemaining is kept
        // for a later continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached. replace swaps whatever fills content_main for the given fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
