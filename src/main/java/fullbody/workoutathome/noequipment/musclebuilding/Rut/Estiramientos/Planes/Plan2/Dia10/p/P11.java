/*
 * Runs the rest countdown shown before the following exercise of day 10, taking its name,
 * description, GIF and video from Dia10's ejercicio11, desc11, gif11 and video11 fields.
 * onCreateView builds the pause screen, wires its buttons and starts a countdown of
 * Dia10.timePause seconds that, at its end, optionally whistles and speaks the exercise name
 * before swapping in M11. isPaused and isCanceled are shared by every countdown this fragment
 * creates: each tick checks them and cancels on either, while timeRemaining records how much was
 * left. continuar starts a new countdown from timeRemaining, and the arrows jump to M10 or M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M11;

public class P11 extends Fragment {
    //string
    String ejercicio0Name;
    /**
     * ejercicioName and the fields below describe the exercise about to start; ejercicio0Name,
     * taken from ejercicio10, is only used by the back arrow.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    //int
    private int duration;

    // Hilfsobjekt
    private TTSManager ttsManager = null;

    //View
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    //Otros
    private SharedPreferences sharedPref;
    /**
     * A true value makes whichever countdown is running cancel itself on its next tick.
     */
    private boolean isPaused = false; // initialize flag to false
    private boolean isCanceled = false; // initialize flag to false
    /**
     * Updated on each running tick and used as the starting length when continuar builds a new
     * countdown.
     */
    private long timeRemaining = 0; // initialize timeRemaining to zero

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia10.ejercicio10;
        ejercicioName = Dia10.ejercicio11;

        ejercicioDesc = Dia10.desc11;
        ejercicioGif = Dia10.gif11;
        ejercicioVideo = Dia10.video11;

        TextView textViewTitulo = v.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // The GIF string is handed to Glide, which loads it into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Swaps the ejer11 image in the layout for the exercise icon tinted color_rojo_dark.
        ImageView numero = (ImageView) v.findViewById(R.id.ejer11);
        numero.setImageResource(R.drawable.ic_ejercicios);
        numero.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = numero.getLayoutParams();
        // Sets 100 raw pixels on the existing params object; no other layout value is touched.
        params.height = 100; // specify the height in pixels

        // Local copies read by the info click handler, which forwards them to DetailActCls.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v1 = ejercicioVideo;
        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag stays set after DetailActCls closes, so the countdown remains stopped
                // until continuar is pressed.
                isPaused = true; // set flag to true

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // acceder a las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; a value that is not an integer string makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia10.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar mirrored, so it drains from the other end.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timePause "30" this is 30000 ms.
        long durationMillis = duration * 1000; // convert duration to milliseconds

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // set flag to true
                // The spoken pause message depends on the "voz" preference, on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView prev = (ImageView) v.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // set flag to true
                // Both flags are raised so the running countdown cancels instead of later loading
                // M11 over the fragment chosen here.
                isCanceled = true; // set flag to true
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Back arrow: speaks ejercicio0Name and shows M10.
                loadFragment(new M10());
            }
        });

        ImageView next = (ImageView) v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // set flag to true
                isCanceled = true; // set flag to true
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Forward arrow: speaks the upcoming name and goes to M11 without waiting for the
                // countdown.
                loadFragment(new M11());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Flags are cleared before the countdown is built so its ticks are not cancelled
                // right away.
                gifImageView.startAnimation();
                isPaused = false; // set flag to false
                isCanceled = false; // set flag to false
                // If continuar is pressed before any tick has run, this is still 0.
                long remaining = timeRemaining; // get the time remaining
                // Resumed countdown; when it finishes it only loads M11, with no whistle or spoken
                // name.
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 turns the remaining milliseconds into a percentage of
                            // the whole pause: with duration 30, 9000 ms left gives 9000 / 300 =
                            // 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // save the time remaining
                        } else {
                            // Ending the countdown from its own tick is how a pause takes effect;
                            // a later resume builds a fresh countdown.
                            cancel(); // pause the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The same screen the first countdown and the forward arrow lead to.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Starts while the view is being created, counting down from durationMillis with 100 as
        // the tick interval.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // save the time remaining
                } else {
                    cancel(); // pause the timer
                }
            }

            public void onFinish() {
                // Whistle unless "pito" is false, then the exercise name unless "voz" is false;
                // both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is emptied just before M11 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausa animacion
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown as well as the animation; continuar is
        // needed to resume.
        isPaused = true; // set flag to true
    }

    /**
     * Swaps the given fragment into R.id.content_main through the host activity's support fragment
     * manager; the transaction is committed, not executed immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
