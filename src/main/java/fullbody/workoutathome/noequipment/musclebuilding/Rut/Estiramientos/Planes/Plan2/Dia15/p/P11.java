package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M11;

public class P11 extends Fragment {

    /**
     * Supplies the boolean keys "voz" and "pito", both true when unset; "voz" decides whether the
     * TTS manager is called and "pito" whether the whistle plays.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The pause in whole seconds from Dia15.timePause, reused as the divisor that turns remaining
     * milliseconds into a 0–100 progress value.
     */
    private int duration;
    /**
     * Raised by the pause, info and navigation buttons and by onPause, and cleared only by
     * continue; a timer that sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds from the last unpaused tick, which continue uses as the length of
     * its new timer; it is still 0 if no tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    String ejercicio0Name;

    public P11() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of exercise ten, spoken when the left button goes back to it.
        ejercicio0Name = Dia15.ejercicio10;
        ejercicioName = Dia15.ejercicio11;
        ejercicioDesc = Dia15.desc11;
        ejercicioGif = Dia15.gif11;
        ejercicioVideo = Dia15.video11;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer11 icon by tinting it dark red with SRC_IN and setting its height to
        // 100 pixels.
        ImageView img = (ImageView) view.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        img.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        // Final copies read by the info listener and sent as the "titulo", "desc", "gif" and
        // "video" extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing the details freezes the countdown; after coming back the user resumes
                // with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string; "30" gives a
        // 30-second pause.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar fills from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The full pause in milliseconds, so 30 seconds becomes 30000.
        final long timer = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not cancel the timer directly: the next tick sees isPaused and cancels
                // itself, and timeRemaining keeps the value last shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the next tick cancels the timer instead of updating
                // views of a fragment that has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause, speaks the upcoming exercise's name and opens M11
                // at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
                // Resumes by starting a new timer from timeRemaining, because the earlier timer
                // cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A percentage of the full pause: with a 20-second pause and 5000 ms
                            // left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed pause that ends opens M11 without the whistle or the spoken name
                    // that the first timer's finish gives.
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built and ticks every 100 ms; the label shows whole
        // seconds, rounded down from the remaining milliseconds.
        new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // On expiry the whistle and the spoken exercise name each depend on their own
            // preference, then the bar is emptied and M11 is opened.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Becoming visible restarts only the gif; the countdown stays stopped until continue is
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
        // Going to DetailActCls or the background pauses the countdown along with the gif.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main in place of this one and commits; every way
     * out of this screen goes through here.
     */
    public void loadFragment(Fragment fragment) {
        // cargar el fragment recibido
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
