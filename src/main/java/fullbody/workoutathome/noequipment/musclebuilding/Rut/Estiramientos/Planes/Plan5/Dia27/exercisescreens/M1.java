/*
 * Runs the first exercise of the day. It reads exercise one's name, description, gif and video
 * from Dia27, shows them, and counts down Dia27.timeSerie seconds with a timer that updates a text
 * label and a rotated progress bar. The buttons and lifecycle callbacks stop a timer through the
 * shared flags isPaused and isCanceled: once a flag is set, the next tick cancels the timer.
 * Continue starts a new timer from timeRemaining, the last value a tick stored. When the countdown
 * ends, the fragment whistles and speaks depending on preferences and replaces itself with P2 in
 * the same container. Skipping does the same without the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P2;

@SuppressWarnings("deprecation")
public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one exercise in seconds, parsed from Dia27.timeSerie. It is also the base for the
     * progress percentage.
     */
    private int duration;
    /**
     * Set near the end of onCreateView. The speaking click handlers rely on it, which works
     * because no click can arrive before the view is returned.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, left, info, skip and onPause, and cleared only by Continue. A running timer
     * cancels itself on its next tick while this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It starts at 0, only ticks write
     * it, and Continue restarts from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // This fragment is fixed to exercise 01. ejercicioNext names exercise 02 so it can be
        // announced before the rest screen.
        ejercicio = Dia27.ejercicio01;
        desc = Dia27.desc01;
        gif = Dia27.gif01;
        video = Dia27.video01;
        ejercicioNext = Dia27.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializa el GifImageView con la imagen
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies that the info click listener below captures and passes as intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);

        ejer1.setImageResource(R.drawable.ic_tool_8);
        int desiredWidth = 100;
        int originalHeight = 100;
        ejer1.getLayoutParams().height = desiredWidth;
        ejer1.getLayoutParams().height = originalHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen pauses both the gif and the countdown. Nothing resumes
                // the countdown on return, so Continue must be pressed.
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

        // Inicializa SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer string, so the view
        // would not be created.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each press creates a new timer that counts down from timeRemaining with a tick
                // every 100 ms.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The share of the full duration still left, as a percentage: millis /
                            // (duration*10) is the same as millis*100 / (duration*1000). For
                            // example, with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // When paused or cancelled, the timer stops itself, and timeRemaining
                            // keeps the value from the last unpaused tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Verificar si las voces están habilitadas en las preferencias
                boolean unmuteVoice = sharedPref.getBoolean("voz", true);
                // The "voz" preference defaults to true, so spoken cues play unless the user has
                // turned them off.
                if (unmuteVoice) {
                    String item = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(item);
                }
            }
        });

        // Configurar el OnClickListener para el botón de pausa
        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean unmuteVoice = sharedPref.getBoolean("voz", true);
                if (unmuteVoice) {
                    String item = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(item);
                }
                isPaused = true;
            }
        });

        // Configurar el OnClickListener para el botón izquierdo
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button behaves exactly like pause: it stops the gif, may speak the
                // pause cue, and sets isPaused.
                gifImageView.stopAnimation();
                boolean unmuteVoice = sharedPref.getBoolean("voz", true);
                if (unmuteVoice) {
                    String item = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(item);
                }
                isPaused = true;
            }
        });

        // Configurar el OnClickListener para el botón de siguiente ejercicio
        ImageView buttonRight = view.findViewById(R.id.right);

        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of running on toward onFinish.
                isPaused = true;
                isCanceled = true;


                // Verificar si las voces están habilitadas en las preferencias
                boolean unmuteVoice = sharedPref.getBoolean("voz", true);
                if (unmuteVoice) {
                    String pauseString = getResources().getString(R.string.pausa);
                    // The rest prefix is joined with the next exercise's name and passed to the
                    // speech queue as one item.
                    String item = pauseString + ejercicioNext;
                    ttsManager.initQueue(item);
                }

                // Cargar el fragmento de pausa
                loadFragment(new P2());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the falling percentage shows as a bar shrinking toward the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Crear una instancia de TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer starts as soon as the view is built, not in onStart, using the full
        // duration converted to milliseconds.
        new CountDownTimer(duration * 1000, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. The countdown stays paused after onPause until Continue is
        // pressed.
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
        // Leaving the screen also pauses the countdown. The next tick cancels the timer, and
        // timeRemaining holds the point to resume from.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar empty at the end, whatever the last tick left it showing.
        progressBar.setProgress(0);

        // Verificar si el silbato está habilitado en las preferencias
        boolean unmusicActivate = sharedPref.getBoolean("pito", true);
        // The "pito" preference defaults to true, so the whistle plays unless the user has turned
        // it off.
        if (unmusicActivate) {
            SoundPool.playWhistle(getContext());
        }

        boolean unmuteVoice = sharedPref.getBoolean("voz", true);
        if (unmuteVoice) {
            String pauseString = getResources().getString(R.string.pausa);
            String item = pauseString + ejercicioNext;
            ttsManager.initQueue(item);
        }

        // Cargar el fragmento de pausa
        loadFragment(new P2());
    }


    /**
     * Performs the same replace of content_main as the activity's loadFragment, through the host's
     * fragment manager. It requires the fragment to be attached, because getActivity() returns
     * null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
