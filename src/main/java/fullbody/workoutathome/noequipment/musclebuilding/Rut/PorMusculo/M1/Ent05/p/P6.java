package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M6;

public class P6 extends Fragment {

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;

    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

// Obtiene los datos del ejercicio actual
        ejercicio0Name = M1_5Activity.ejercicio05;
        // This fragment is the rest before exercise 06; the 05 entry is kept only for the back
        // button's announcement.
        ejercicioName = M1_5Activity.ejercicio06;
        ejercicioDesc = M1_5Activity.desc06;
        ejercicioGif = M1_5Activity.gif06;
        ejercicioVideo = M1_5Activity.video06;


// Obtiene una referencia a la vista de texto del título
        TextView textTitulo = rootView.findViewById(R.id.titulo);
// Establece el título del ejercicio en la vista de texto
        textTitulo.setText(ejercicioName);


// Establece el GIF del ejercicio en el ImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

// Obtiene una referencia al ImageView
        ImageView imageView = rootView.findViewById(R.id.ejer6);
// Establece el símbolo "ic_ejercicios" como la imagen del ImageView
        imageView.setImageResource(R.drawable.ic_ejercicios);
// Establece el color de la imagen a "@color/color_rojo_dark"
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
// Cambia la altura de la imagen
        int width = 100;
        imageView.getLayoutParams().height = width;

// Guarda los datos en variables finales
        final String TITULO = ejercicioName;
        final String DESC = ejercicioDesc;
        final String GIF = ejercicioGif;
        final String VIDEO = ejercicioVideo;

// Obtiene una referencia al LinearLayout
        LinearLayout linearLayout = rootView.findViewById(R.id.info);

// Agrega un Listener al LinearLayout
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GifImageView
                gifImageView.stopAnimation();
                // Establece la variable isPaused en true
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", TITULO);
                intent.putExtra("desc", DESC);
                intent.putExtra("gif", GIF);
                intent.putExtra("video", VIDEO);
                startActivity(intent);
            }
        });


        // Set up the text view
        TextView tvExerciseName = rootView.findViewById(R.id.textPausa);
        tvExerciseName.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length comes from the activity as a string of whole seconds; a non-numeric
        // value throws here.
        duration = Integer.parseInt(M1_5Activity.timePause);

        // Set up the progress bar and text view
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar shrinks toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert the duration to milliseconds
        long millisInFuture = duration * 1000;

        // Set up the pause button
        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GifImageView
                gifImageView.stopAnimation();
                // Establece la variable isPaused en true
                isPaused = true;
                // Announce by voice
                if (sharedPref.getBoolean("voz", true)) {
                    String intro = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(intro);
                }
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced so the running timer stops
                // itself on its next tick instead of calling onFinish and loading a second
                // fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise (index 05), while forward and
                    // finish announce this one (06).
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M5());
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised first so the countdown cannot also reach onFinish and replace
                // the fragment again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });

        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announce by voice
                if (sharedPref.getBoolean("voz", true)) {
                    String intro = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(intro);
                }
                // Reanuda la animación del GifImageView
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Create a new countdown timer with the remaining time
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Update the text view and progress bar with the current countdown value
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a 0–100 scale: ms / (seconds × 10) is the
                            // percentage left. With a 30 s pause, 30000 / 300 = 100 at the start
                            // and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every live tick so that Continue can restart from the last
                            // shown value. It is stale by up to one 100 ms tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cuenta regresiva finalizado

                        loadFragment(new M6());
                    }
                };
                timer.start();
            }
        });

        // Start a new countdown timer
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update the text view and progress bar with the current countdown value
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same 0–100 scale as the resumed timer: remaining ms divided by duration ×
                    // 10, so 20000 ms left of a 40 s pause gives 20000 / 400 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // The only place timeRemaining is first set; Continue pressed before the first
                    // tick would start a timer of 0 ms.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Cuenta regresiva finalizado
                // Pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Voice and whistle default to on when the user has never set the preference.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0); // Reinicia la barra de progreso

                loadFragment(new M6());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GifImageView
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GifImageView
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown as well as the GIF, so time does not run out in
        // the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever occupies content_main, so this fragment and its listeners are dropped
        // once the commit runs.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
