/*
 * Drives the rest screen before exercise 05 with two kinds of timer that share state: one started
 * when the view is created, and one made each time continue is pressed. The pause button, the info
 * button, the arrows and onPause only set the isPaused and isCanceled flags. Each timer polls
 * those flags every 100 ms and cancels itself, while timeRemaining records the last remaining time
 * so a resumed timer can start from it. Sounds are gated by the "voz" and "pito" preferences, both
 * of which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.exercise.Exercise05Fragment;

/**
 * Rest screen shown before exercise 05 of Dia19. It counts down Dia19.timePause seconds, then
 * replaces itself in content_main with Exercise05Fragment. The left arrow goes back to M4 and the
 * right arrow
 * skips ahead to Exercise05Fragment.
 */
public class P5 extends Fragment {

    /**
     * ejercicio0Name holds exercise 04's name, spoken when the left arrow returns to M4. The rest
     * describe exercise 05 for the title, the gif and the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from Dia19.timePause. It serves as both the timer length and the progress
     * divisor, so it must be nonzero.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * A paused timer is cancelled rather than suspended, so resuming always means starting a new
     * timer. isCanceled marks that the user is leaving through an arrow.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written on every tick of any running timer and read only by the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // One position before ejercicioName, matching the left arrow's target M4.
        ejercicio0Name = Dia19.ejercicio04;
        ejercicioName = Dia19.ejercicio05;
        ejercicioDesc = Dia19.desc05;
        ejercicioGif = Dia19.gif05;
        ejercicioVideo = Dia19.video05;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the gif from the URL or path string in Dia19.gif05. Animation is then
        // started and stopped through GifImageView in the lifecycle callbacks and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints slot ejer5 red through SRC_IN to mark exercise 05 as the current step.
        ImageView imageViewColor0 = root.findViewById(R.id.ejer5);
        imageViewColor0.setImageResource(R.drawable.ic_ejercicios);
        imageViewColor0.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageViewColor0.getLayoutParams();
        // Raw pixels, changed in place on the params before the view is laid out, so the first
        // layout pass uses it.
        params.height = 100;

        // Snapshot copies for the anonymous info listener, which sends them as intent extras under
        // "titulo", "desc", "gif" and "video".
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // Detalles ejercicio
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused freezes the countdown while the detail activity is shown.
                // Returning does not resume it, because onStart restarts the gif only.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Texto de preparacion
        TextView namePause = root.findViewById(R.id.textPausa);
        namePause.setText(R.string.preparate);

        // Tiempo. Button preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here, before any timer exists.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the falling progress drain from the other side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Speech
        ttsManager = new TTSManager();
        // One TTSManager per created view. Every spoken prompt on this screen goes through its
        // initQueue.
        ttsManager.init(getContext());

        // For example, "15" gives 15000 ms. The multiplication happens in int before widening.
        long millisInFuture = duration * 1000;

        // Boton de pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer notices this on its next tick, calls cancel(), and keeps
                // timeRemaining as it was.
                isPaused = true;

                // Speech plays only when "voz" is true, which is the default when the key is
                // absent.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });
        // Boton de navegacion hacia atras
        ImageView leftArrow = root.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the running timer from reaching onFinish, which would
                // otherwise load Exercise05Fragment after the user has gone back to M4.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks the previous exercise's name, because that is where the left arrow
                    // goes.
                    String ejercicioNameSpeech = ejercicio0Name;
                    ttsManager.initQueue(ejercicioNameSpeech);
                }

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });
        // Boton de navegacion hacia adelante
        ImageView rightArrow = root.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicioNameSpeech = ejercicioName;
                    // Speaks exercise 05's name, then loads the fragment the countdown would reach
                    // anyway, cutting the rest short.
                    ttsManager.initQueue(ejercicioNameSpeech);
                }

                Fragment fragment = new Exercise05Fragment();
                loadFragment(fragment);
            }
        });
        // Boton de continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                // Starts a new timer from timeRemaining. If continue is pressed while a timer is
                // still running, both count down and both may load Exercise05Fragment.
                gifImageView.startAnimation();
                // Cleared first so that the new timer's tick check does not cancel it straight
                // away.
                isPaused = false;
                isCanceled = false;

                // Use the stored remaining time when continuing
                long remainingTime = timeRemaining;

                // For example, with a duration of 20 and a pause at 12800 ms, the new timer starts
                // at 12800. Its first tick shows 12 and sets the progress to 64.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Actualiza el TextView con el tiempo restante en segundos
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualiza el ProgressBar con el tiempo restante normalizado
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // progress = millis / (duration * 10), which gives 0..100 as the share of
                        // the rest still left. With a duration of 20, 12800 ms gives 12800 / 200 =
                        // 64.
                        progressBar.setProgress(progress);
                        // Guarda el tiempo restante para poder reanudar
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Cuando el temporizador termina, cargar el fragmento
                        Fragment fragment = new Exercise05Fragment();
                        // Unlike the first timer's finish, this one plays no whistle, speaks
                        // nothing and leaves the bar at its last value.
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The initial full-length countdown, built and started once for each onCreateView.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Actualiza el TextView con el tiempo restante en segundos
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Calcula el progreso como el tiempo restante dividido por (duration * 10) para normalizar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Guarda el tiempo restante para poder reanudar
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // The whistle plays only when "pito" is true, which is also the default when the
                // key is absent.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejercicioNameSpeech = ejercicioName;
                    // Announces the exercise about to start, just before Exercise05Fragment is
                    // loaded.
                    ttsManager.initQueue(ejercicioNameSpeech);
                }

                // Forces the bar empty, since the last tick can stop above zero. For example, 180
                // ms left with a duration of 20 gives 0, but with a duration of 1 it gives 18.
                progressBar.setProgress(0);

                Fragment fragment = new Exercise05Fragment();
                loadFragment(fragment);
            }
        };
        // The countdown begins as soon as the view is built, before onStart runs.
        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible again. The timer stays stopped
        // if it was paused.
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
        // Also setting isPaused means any exit from the screen halts the countdown at its next
        // tick, and the user must press continue to resume.
        gifImageView.stopAnimation();

        // Marca el temporizador como pausado
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main with no back stack entry and an asynchronous commit. The
     * fragment must still be attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
